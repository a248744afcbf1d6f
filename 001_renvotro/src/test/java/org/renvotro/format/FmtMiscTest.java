/*
 * Tests FmtMisc's text formatting: the chain of causes in an exception, hex dumps with and without
 * a text column, nested map and array output, and resource messages with arguments.
 */
package org.renvotro.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

import org.junit.Test;

public class FmtMiscTest
{
	@Test
	public void formatsExceptionChain()
	{
		String szText = FmtMisc.formatExceptionText(new RuntimeException("outer", new IllegalStateException("inner")));
		// The text before the first heading is empty, and each exception in the chain adds one
		// part, so outer and inner give 3 parts.
		String[] aszParts = szText.split("Exception Caught:\n");
		assertEquals(3, aszParts.length);
		assertTrue(aszParts[1].startsWith("outer\n     java.lang.RuntimeException: outer\n     \tat "));
		// An exception with a cause shows at most six trace lines; the lowest shows its whole trace.
		assertTrue(aszParts[1].split("\n").length <= 7);
		assertTrue(aszParts[2].startsWith("inner\n     java.lang.IllegalStateException: inner\n     \tat "));
		assertTrue(aszParts[2].split("\n").length > 7);
		// Reflection wrappers are peeled off.
		assertTrue(FmtMisc.formatExceptionText(new InvocationTargetException(new IOException("io")))
			.startsWith("Exception Caught:\nio\n     java.io.IOException: io\n"));
	}

	@Test
	public void formatsDumpData() throws Exception
	{
		StringBuffer szb = new StringBuffer();
		FmtMisc.formatDumpData("AB\nC".getBytes("UTF-8"), szb, "UTF-8", 0, 8, 2, true);
		// The four bytes 41 42 0A 43 form one hex group; the newline shows as '.' in the text
		// column, which is padded to 8 characters. The 2 gives the two-space indent.
		assertEquals("  00:  41420A43          *AB.C    *\n", szb.toString());
		szb.setLength(0);
		// 17 bytes at 8 a line: the short last line's '*' stands in the others' column
		FmtMisc.formatDumpData("abcdefghijklmnopq".getBytes("UTF-8"), szb, "UTF-8", 0, 8, 0, true);
		assertEquals("00:  61626364 65666768 *abcdefgh*\n08:  696A6B6C 6D6E6F70 *ijklmnop*\n"
			+ "10:  71                *q       *\n", szb.toString());
		szb.setLength(0);
		FmtMisc.formatDumpData(new byte[] { -1, 0, 1, 2, 3 }, szb, null, 0, 4, 0, false);
		// The byte -1 prints as FF. With the text column off, each line ends with a space after
		// its last group.
		assertEquals("00:  FF000102 \n04:  03 \n", szb.toString());
		szb.setLength(0);
		// The null and empty inputs each write a single note, with a one-space indent.
		FmtMisc.formatDumpData(null, szb, null, 0, 0, 1, true);
		FmtMisc.formatDumpData(new byte[0], szb, null, 0, 0, 1, true);
		assertEquals(" (null data) (no data)", szb.toString());
	}

	@Test
	public void formatsMapArrayAndMessage()
	{
		LinkedHashMap<String, Object> hmWork = new LinkedHashMap<String, Object>();
		hmWork.put("k", new int[] { 255 });
		hmWork.put("n", null);
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		FmtMisc.formatObject(hmWork, szb, "  ", 1);
		// Map entries are numbered from 1 and array elements from 0. An int is shown in decimal
		// and hex, and a null value as "(none)".
		assertEquals("  Entry: 1\n    Key: \n      \"k\"\n    Value: \n      Entry: 0\n        Value: \n"
			+ "          \"255 (0xff)\"\n\n\n  Entry: 2\n    Key: \n      \"n\"\n    Value: \n      (none)\n\n",
			szb.toString());
		// A null argument is formatted as the text "null" in the message.
		assertEquals("Unsupported input class null: use a URL, an InputStream or a Reader.",
			FmtMisc.formatMessage(FmtRes.locateResource("ErUnsupportedInputClass"), new Object[] { null }));
	}
}
