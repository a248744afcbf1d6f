/*
 * Checks TxtTxt's string helpers. replaceAll treats its pattern as literal text, so "." and "[.]"
 * match only themselves. replaceAny replaces each single character of a set. tokenizeCamelCase
 * splits words at changes of case.
 */
package org.renvotro.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TxtTxtTest
{
	@Test
	public void replaceAllAndAny()
	{
		assertEquals("org/renvotro/", TxtTxt.replaceAll("org.renvotro.", ".", "/"));
		assertEquals("a\\nb\\n", TxtTxt.replaceAll("a\nb\n", "\n", "\\n"));
		assertEquals("x", TxtTxt.replaceAll("x", "[.]", "-"));
		assertEquals("/org/renvotro/Messages", TxtTxt.replaceAny("\\org.renvotro\\Messages", "\\.", "/"));
	}

	@Test
	public void tokenizeCamelCase()
	{
		// In a run of capitals, the last capital starts the next word: "DBUt" gives "DB" and "Ut",
		// and "DVDSession" gives "DVD" and "Session".
		assertArrayEquals(new String[] {"DB", "Ut", "DVD", "Session", "Bean"},
			TxtTxt.tokenizeCamelCase("DBUtDVDSessionBean"));
		assertArrayEquals(new String[] {"order", "Listener", "X"}, TxtTxt.tokenizeCamelCase("orderListenerX"));
		assertArrayEquals(new String[] {"EJB"}, TxtTxt.tokenizeCamelCase("EJB"));
		assertArrayEquals(new String[0], TxtTxt.tokenizeCamelCase(""));
	}
}
