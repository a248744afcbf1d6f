/*
 * Wraps another Writer so that close() is ignored while write and flush pass straight through.
 * Only reallyClose() closes the wrapped writer, so one underlying writer can outlive code that
 * closes what it is handed.
 */
package org.renvotro.io;

import java.io.IOException;
import java.io.Writer;

public class IOContinuousWriter extends Writer
{
	/**
	 * Used without a null check, so after the no-argument constructor, setWriter must be called
	 * before write, flush or reallyClose.
	 */
	Writer wtr;

	public IOContinuousWriter()
	{
		this(null);
	}

	public IOContinuousWriter(Writer wtrInit)
	{
		this.wtr = wtrInit;
	}

	/**
	*    Retrieve the wtr.
	*
	*    @return the wtr.
	*/

	public Writer getWriter()
	{
		return (wtr);
	}

	/**
	 * @param wtrSet
	 *            the wtr to set.
	 */
	public void setWriter(Writer wtrSet)
	{
		this.wtr = wtrSet;
	}

	@Override
	public void close() throws IOException
	{
		// Intentionally does nothing.
	}

	@Override
	public void flush() throws IOException
	{
		wtr.flush();
	}

	@Override
	public void write(char[] aChars, int iOffset, int iLength)
			throws IOException
	{
		wtr.write(aChars, iOffset, iLength);
	}

	public void reallyClose() throws IOException
	{
		wtr.close();
	}

}
