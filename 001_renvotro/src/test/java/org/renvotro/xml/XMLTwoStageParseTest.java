/*
 * Feeds XML through XMLTwoStageParse and records each group document handed to a collecting
 * handler. The tests check grouping by a fixed count of root children, and grouping by a delimiter
 * that opens a new group before each <h>. They also check what malformed input yields, first with
 * a listener that only records and then with the default listener. The Collector flattens each
 * group into one string, so a whole sequence of groups is compared in one assertion.
 */
package org.renvotro.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/***********************************************************************************
 * XMLTwoStageParse: groups by count and by a delimiter, and its problems reaching the
 * XMLBufferedErrorListener.
 ***********************************************************************************/
public class XMLTwoStageParseTest
{
	/***********************************************************************************
	 * Notes each group handed over as "root+id: name+text name+text ...".
	 ***********************************************************************************/
	private static class Collector
	implements XMLTwoStageParseDOMHandler
	{
		ArrayList<String> alGroups = new ArrayList<String>();

		public void processDOM(Document docGroup)
		{
			Element elemRoot = docGroup.getDocumentElement();
			// The root name plus its id attribute, such as "r9", shows that each group's root
			// copies the original root and its attributes.
			StringBuilder szb = new StringBuilder(elemRoot.getNodeName() + elemRoot.getAttribute("id") + ":");
			for (Element elem : XMLXML.obtainSubElements(elemRoot, "*"))
			{
				// Only direct text counts, so the fifth element prints "e5" even though it holds a
				// nested <r>.
				szb.append(' ').append(elem.getNodeName()).append(XMLXML.obtainElementText(elem));
			}
			alGroups.add(szb.toString());
		}

		public void close()
		{
		}
	}

	@Test
	public void testGroupsByCount()
	{
		StringBuilder szb = new StringBuilder("<r id=\"9\">");
		for (int i = 1; i <= 7; i++)
		{
			// the fifth holds an element of the root's name
			szb.append("<e>").append(i == 5 ? "<r>x</r>" : "").append(i).append("</e>\n");
		}
		Collector oColl = new Collector();
		// Seven elements taken three at a time give groups of 3, 3 and 1.
		assertTrue(new XMLTwoStageParse(new StringReader(szb + "</r>"), oColl, new XMLBufferedErrorListener(), 3).parse());
		// The nested <r> in the fifth element stays inside its <e>; it neither closes nor opens a
		// group.
		assertEquals(Arrays.asList("r9: e1 e2 e3", "r9: e4 e5 e6", "r9: e7"), oColl.alGroups);
	}

	@Test
	public void testGroupsByDelimiter()
	{
		// a group starts at each <h>
		XMLTwoStageParseGroupDelimiter oDelim = new XMLTwoStageParseGroupDelimiter()
		{
			public boolean breakBefore(String szURI, String szLocalName, String szQName)
			{
				return szLocalName.equals("h");
			}

			public boolean breakAfter(String szURI, String szLocalName, String szQName)
			{
				return false;
			}
		};
		// The <e>x</e> nested in the second <e> stays inside it; the second group opens only at
		// <h>B</h>.
		String szXML = "<r id=\"2\"><h>A</h><e>1</e><e>2<e>x</e></e><h>B</h><e>3</e></r>";
		Collector oColl = new Collector();
		assertTrue(new XMLTwoStageParse(new StringReader(szXML), oColl, new XMLBufferedErrorListener(), oDelim).parse());
		assertEquals(Arrays.asList("r2: hA e1 e2", "r2: hB e3"), oColl.alGroups);
	}

	@Test
	public void testProblemsReachListener()
	{
		// The second <e> is never closed before </r>, which is a fatal well-formedness error.
		String szBad = "<r><e>1</e><e>2</r>";

		// recorded only: the group before the problem was handed over, the problem is in the report
		XMLBufferedErrorListener oErr = new XMLBufferedErrorListener(new boolean[] {false, false, false});
		Collector oColl = new Collector();
		// With a group size of 1, <e>1</e> is handed over before the error is reached; parse still
		// returns false.
		assertFalse(new XMLTwoStageParse(new StringReader(szBad), oColl, oErr, 1).parse());
		assertEquals(Arrays.asList("r: e1"), oColl.alGroups);
		String szFatal = oErr.getFatalErrors().toString();
		// The fatal report names the unclosed element.
		assertTrue(szFatal, szFatal.contains("\"e\""));
		assertTrue(oErr.toString().contains(szFatal));
		// Only the fatal error is recorded; there are no warnings and no plain errors.
		assertEquals(0, oErr.getWarnings().length() + oErr.getErrors().length());

		// the default listener rethrows, and parse() says it failed
		oErr = new XMLBufferedErrorListener();
		assertFalse(new XMLTwoStageParse(new StringReader(szBad), new Collector(), oErr, 1).parse());
		assertTrue(oErr.getFatalErrors().length() > 0);
	}
}
