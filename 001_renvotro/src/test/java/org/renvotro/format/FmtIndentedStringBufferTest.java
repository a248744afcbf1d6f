/*
 * Traces FmtIndentedStringBuffer's indent stack, in which each entry's text is repeated its count
 * times, to the expected "ababx\n\nababy z\nn\nabab-wv\nababt\nu".
 */
package org.renvotro.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FmtIndentedStringBufferTest
{
	@Test
	public void indentsEachLineAppendStarts()
	{
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		szb.pushIndentEntry("ab", 2);
		// Empty lines get no indent; appendNoIndent never indents.
		szb.append("x\n\ny");
		szb.appendNoIndent(" z\n");
		szb.appendNoIndent("n");
		szb.appendNoIndent("\n");
		// A null text and a zero count add nothing, so after the last push the indent is "abab" +
		// "-" = "abab-".
		szb.pushIndentEntry(null, 5);
		szb.pushIndentEntry("-", 0);
		szb.pushIndentEntry("-", 1);
		szb.append("w");
		// Text continuing a line takes no indent.
		szb.append("v\n");
		// Popping the "-" entry leaves "abab" for "t"; after the three remaining pops there is no
		// indent, so "u" starts the last line bare.
		szb.popIndentEntry();
		szb.append("t\n");
		szb.popIndentEntry();
		szb.popIndentEntry();
		szb.popIndentEntry();
		szb.append("u");
		assertEquals("ababx\n\nababy z\nn\nabab-wv\nababt\nu", szb.toString());
	}
}
