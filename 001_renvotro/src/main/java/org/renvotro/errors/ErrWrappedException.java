package org.renvotro.errors;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.renvotro.log.LogHasLogIntf;
import org.renvotro.log.LogLogEntry;

/**
 *	This class wraps exceptions at runtime.<p>
 *
 */
public class ErrWrappedException extends RuntimeException implements LogHasLogIntf {

	private Throwable tE;
	private ArrayList<LogLogEntry> alLog;

	private static final long serialVersionUID = 1L;

	public ErrWrappedException() {

		// treat this as an empty message
		this("");
	}

	public ErrWrappedException(String szMessage) {

		// handle a message alone
		super(szMessage);

		// ensure the log is always created
		this.alLog = new ArrayList<LogLogEntry>();
	}

	public Throwable getWrappedException() {

		// get the wrapped exception
		try {
			// getCause is public on Throwable, so the lookup succeeds; the result is cached in tE,
			// which is returned unchanged if the call fails.
			Method meth = getClass().getMethod("getCause", new Class[] {});
			this.tE = (Throwable) meth.invoke(this, new Object[] {});
		}
		catch (Exception eE) {
		}

		return tE;
	}

	public void setWrappedException(Throwable tE) {

		// set the wrapped exception
		try {
			// initCause succeeds only once; a later call fails silently, yet tE is still replaced
			// while getCause keeps the first cause.
			Method meth = getClass().getMethod("initCause", new Class[] { Throwable.class });
			meth.invoke(this, new Object[] { tE });
		}
		catch (Exception eE) {
		}
		this.tE = tE;
	}

	/**
	 *  @return the alLog
	 */
	public ArrayList<LogLogEntry> getLogEntries() {
		return alLog;
	}

	/**
	 *  @param alLog	the log entries to set
	 */
	public void setLogEntries(ArrayList<LogLogEntry> alLog) {
		this.alLog = alLog;
	}

}
