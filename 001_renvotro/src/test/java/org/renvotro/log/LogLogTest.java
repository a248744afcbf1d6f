/*
 * Checks the text form, equals and hashCode of LogLogEntry and LogLogPattern. It round-trips a
 * pattern through a DOM and XML text. It also prints a wrapped exception's log entries through
 * FmtMisc and through LogLog.printIndentedLog, with a host filter.
 */
package org.renvotro.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.renvotro.errors.ErrWrappedException;
import org.renvotro.format.FmtDOM;
import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;
import org.renvotro.xml.XMLXML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LogLogTest
{
	/**
	 * Builds entries that differ only in host and in the single substitution; id 7, date 1000 ms,
	 * category, exclude key and 2 are always the same.
	 */
	private static LogLogEntry entry(String szHost, Object oSub)
	{
		return new LogLogEntry(7, new Date(1000), szHost, "cat", "ex", 2, new LogLogPattern("Got {0}", new Object[] { oSub }));
	}

	@Test
	public void entryAndPatternTextEqualsAndHash()
	{
		// Numbers print as decimal followed by hex in parentheses: 7 gives "7 (0x7)" and 1000
		// gives "1000 (0x3e8)".
		assertEquals("Entry ID: \"7 (0x7)\"\nDate: \"1000 (0x3e8)\"\nHost: \"h\"\nCategory: \"cat\"\nExclude Key: \"ex\"\n"
			+ "Pattern: \n  Pattern: \"Got {0}\"\n  Substitutions: \n    Entry: 0\n      Value: \n        \"x\"\n\n\n",
			entry("h", "x").toString());
		assertTrue(entry("h", "x").equals(entry("h", "x")));
		assertEquals(entry("h", "x").hashCode(), entry("h", "x").hashCode());
		assertFalse(entry("h", "x").equals(entry("g", "x")));
		// A null host must not equal a set host; the null is on the receiver's side, so equals
		// must handle it.
		assertFalse(entry(null, "x").equals(entry("h", "x")));
		assertFalse(entry("h", "x").equals(entry("h", "y")));
		// The pattern's hash covers the pattern text alone.
		assertEquals(entry("h", "x").getPattern().hashCode(), entry("h", "y").getPattern().hashCode());
		// Two empty patterns are equal.
		assertTrue(new LogLogPattern().equals(new LogLogPattern()));
		// collections compare through equals(Object)
		assertTrue(new HashSet<Object>(List.of(entry("h", "x"), entry("h", "x").getPattern())).containsAll(
			List.of(entry("h", "x"), entry("h", "x").getPattern())));
		// Equal entries and equal patterns collapse in the set: four elements leave two, one entry
		// and one pattern.
		assertEquals(2, new HashSet<Object>(List.of(entry("h", "x"), entry("h", "x"), entry("h", "x").getPattern(),
			entry("h", "x").getPattern())).size());
		assertFalse(new LogLogPattern().equals(entry("h", "x").getPattern()));
	}

	@Test
	public void patternThroughDOMAndBack() throws Exception
	{
		// The substitutions cover an empty string, int, long, double, boolean, null, and text with
		// XML special characters and edge blanks, so each type must survive the round trip.
		LogLogPattern oPattern = new LogLogPattern("P {0} {1}", new Object[] { "", 5, -6L, 2.5, true, null, " a<&> " });
		Document doc = XMLXML.createDocument();
		doc.appendChild(doc.createElement("log")).appendChild(oPattern.formatDOMElement(doc, true));
		// Writes the document to XML text and parses it again, so escaping is part of the round
		// trip.
		doc = XMLXML.convertXMLToDOM(new StringReader(XMLXML.convertDOMToXML(doc)));
		LogLogPattern oBack = new LogLogPattern();
		// The bean's element is found below the one given.
		oBack.extractDOMObject(doc.getDocumentElement());
		assertTrue(oPattern.equals(oBack));

		// Reading the element of an empty pattern clears the pattern and the substitutions that
		// oBack held.
		Element elem = FmtDOM.formatObjectAsDOMElement(new LogLogPattern(), doc, false);
		oBack.extractDOMObject(elem);
		assertNull(oBack.getPattern());
		assertNull(oBack.getSubstitutions());
		assertEquals("array", FmtDOM.formatObjectAsDOMElement(new int[] { 1 }, doc, false).getTagName());
	}

	@Test
	public void wrappedExceptionLogPrintedByFormatObject()
	{
		ErrWrappedException wrpE = new ErrWrappedException("w");
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		// With no log entries, the exception prints as "(no data)" under the "Log" label, behind
		// the line prefix.
		FmtMisc.formatObject("Log", null, 0, wrpE, szb, "> ", 1);
		assertEquals("Log: \n> (no data)", szb.toString());

		wrpE.getLogEntries().add(entry("h", "x"));
		wrpE.getLogEntries().add(entry("g", 3));
		szb = new FmtIndentedStringBuffer();
		FmtMisc.formatObject(wrpE, szb, "> ", 1);
		String[] aszLines = szb.toString().split("\n");
		assertEquals("> Entry ID: \"7 (0x7)\"", aszLines[0]);
		assertEquals(">         \"x\"", aszLines[10]);
		assertEquals("> Host: \"g\"", aszLines[15]);
		assertEquals(">         \"3 (0x3)\"", aszLines[23]);

		szb = new FmtIndentedStringBuffer();
		LogLog.printIndentedLog(wrpE.getLogEntries(), "g", null, "ex", szb, null, 0);
		assertTrue(szb.toString().startsWith("Entry ID: \"7 (0x7)\"\nDate: \"1000 (0x3e8)\"\nHost: \"g\"\n"));
		// Given "g", the output holds only the entry with host "g", as the single "Entry ID"
		// shows.
		assertEquals(1, szb.toString().split("Entry ID").length - 1);
	}
}
