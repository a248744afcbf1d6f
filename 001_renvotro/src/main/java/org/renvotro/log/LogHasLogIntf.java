package org.renvotro.log;

import java.util.ArrayList;

/**<PRE><CODE><B>
 * This interface is implemented by objects that carry a list of log entries.
 * </B></CODE></PRE>
 * <P>
 */
public interface LogHasLogIntf
{
	/***********************************************************************************
	 * This method returns the log entries the object carries.
	 * <BR /><BR />
	 * @return ArrayList&lt;LogLogEntry&gt;
	 ***********************************************************************************/
	public ArrayList<LogLogEntry> getLogEntries();

} // End interface LogHasLogIntf
