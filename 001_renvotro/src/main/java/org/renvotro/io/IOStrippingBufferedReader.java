package org.renvotro.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
*    Extension to BufferedReader class that allows for
*    automatic removal of leading and trailing blanks
*    when returning lines.
*/

public class IOStrippingBufferedReader extends BufferedReader
{

	public IOStrippingBufferedReader(final Reader rdr)
	{
		super(rdr);
	}

	@Override
	public String readLine()
		throws IOException
	{
		final String szLine = super.readLine();

		if (szLine == null)
			return (null);

		// trim removes every character up to U+0020 at both ends, tabs included. A blank line
		// comes back as "", and null still marks end of input.
		return (szLine.trim());
	}
}
