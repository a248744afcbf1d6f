/*
 * Checks XMLXML's helpers on a small parsed document: direct text, the first descendant by name,
 * and direct children by name. It then checks that the document survives conversion to text and
 * back from UTF-8 bytes, and that an unsupported input type is refused. A line-based subclass of
 * XMLAbstractXMLReader is then plugged into a JAXP transformer as a SAXSource, so its SAX events
 * build a DOM.
 */
package org.renvotro.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/***********************************************************************************
 * XMLXML: DOM to text and back, sub-elements, element text, input sources; and
 * XMLAbstractXMLReader as the base of a reader.
 ***********************************************************************************/
public class XMLXMLTest
{
	@Test
	public void testDOMToTextAndBack() throws Exception
	{
		Document doc = XMLXML.convertXMLToDOM(new StringReader("<a x=\"1\">x<b>y<c>deep</c></b>z<b/><d/></a>"));
		Element elemRoot = doc.getDocumentElement();
		// Only the text nodes directly under <a> count, "x" and "z"; the text inside <b> and <c>
		// is left out.
		assertEquals("xz", XMLXML.obtainElementText(elemRoot));
		// the first descendant of that name, at any depth
		assertEquals("deep", XMLXML.obtainElementText(XMLXML.obtainSubElement(elemRoot, "c")));
		assertNull(XMLXML.obtainSubElement(elemRoot, "e"));
		// direct children only
		assertEquals(2, XMLXML.obtainSubElements(elemRoot, "b").length);
		// "*" matches every child element: the two b elements and the one d.
		assertEquals(3, XMLXML.obtainSubElements(elemRoot, "*").length);
		// c is only a grandchild, so the child search finds none and returns null rather than an
		// empty array.
		assertNull(XMLXML.obtainSubElements(elemRoot, "c"));

		String szText = XMLXML.convertDOMToXML(doc);
		byte[] aBytes = szText.getBytes(StandardCharsets.UTF_8);
		// Parses from UTF-8 bytes instead of a reader, so the byte-stream input path is tested
		// too.
		elemRoot = XMLXML.convertXMLToDOM(new ByteArrayInputStream(aBytes)).getDocumentElement();
		assertEquals("1", elemRoot.getAttribute("x"));
		assertEquals("deep", XMLXML.obtainElementText(XMLXML.obtainSubElement(elemRoot, "c")));
		assertEquals(3, XMLXML.obtainSubElements(elemRoot, "*").length);

		try
		{
			XMLXML.createInputSource(Integer.valueOf(1));
			fail("an Integer is no input");
		}
		catch (IllegalArgumentException iaE)
		{
			// expected
		}
	}

	/***********************************************************************************
	 * A reader of plain text: each line becomes a line element under a lines root.
	 ***********************************************************************************/
	private static class LineXMLReader
	extends XMLAbstractXMLReader
	{
		public void parse(InputSource is) throws IOException, SAXException
		{
			// Reads the InputSource's character stream; the test always supplies a StringReader.
			BufferedReader br = new BufferedReader(is.getCharacterStream());
			ContentHandler ch = getContentHandler();
			AttributesImpl attrs = new AttributesImpl();
			// The events must be balanced: document, root, one element per line, then both ends,
			// in that order, so the transformer can build a tree.
			ch.startDocument();
			ch.startElement("", "lines", "lines", attrs);
			for (String szLine = br.readLine(); szLine != null; szLine = br.readLine())
			{
				ch.startElement("", "line", "line", attrs);
				ch.characters(szLine.toCharArray(), 0, szLine.length());
				ch.endElement("", "line", "line");
			}
			ch.endElement("", "lines", "lines");
			ch.endDocument();
		}
	}

	@Test
	public void testAbstractXMLReaderAsReaderBase() throws Exception
	{
		DOMResult domRes = new DOMResult();
		SAXSource saxSrc = new SAXSource(new LineXMLReader(), new InputSource(new StringReader("a\nb")));
		// A transformer with no stylesheet copies the source unchanged, so the reader's events
		// become the DOMResult's tree.
		XMLXML.TRANSFACT.newTransformer().transform(saxSrc, domRes);
		// No node was given to the DOMResult, so the node it holds is a new Document; "a\nb" gives
		// two line elements.
		Element[] aElemLines = XMLXML.obtainSubElements(((Document)domRes.getNode()).getDocumentElement(), "line");
		assertEquals(2, aElemLines.length);
		assertEquals("b", XMLXML.obtainElementText(aElemLines[1]));
	}
}
