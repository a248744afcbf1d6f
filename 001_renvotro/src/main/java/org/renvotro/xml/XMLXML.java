package org.renvotro.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.renvotro.errors.ErrWrappedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A class of static utility methods and constants that operate on XML data in
 * the form of XML DOM objects.
 */
public class XMLXML {
	// static data:

	/**
	 * The static (method) factory used to obtain Transformers.
	 */
	public static final TransformerFactory TRANSFACT =
		TransformerFactory.newInstance();
	/**
	 * A logical re-typing of the above static Factory
	 */
	public static final SAXTransformerFactory SAXTRANSFACT =
		(SAXTransformerFactory)TRANSFACT;
	/**
	* The static (method) factory used to obtain SAX Parsers.
	*/
	public static final SAXParserFactory SAXPARSERFACT =
		SAXParserFactory.newInstance();
	/**
	 * The static (method) factory used to obtain specialized Document Builders.
	 */
	public static final DocumentBuilderFactory DOCBUILDFACT;

	/**
	 * A string defining a transform that has no effect on the DOM structure
	 */
	public static final String XSLTIDENTITY =
		"<?xml version=\"1.0\"?>\n"
		+ "<xsl:stylesheet version=\"1.0\"\n"
			+ "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
		+ "<xsl:output method=\"xml\" omit-xml-declaration=\"yes\" indent=\"yes\"/>\n"
		+ "<xsl:template match=\"/\">\n"
		+ "<xsl:copy-of select=\".\"/>\n"
		+ "</xsl:template>\n"
		+ "</xsl:stylesheet>";

	// static initialization

	/**
	 * Initializes the static class data
	 */
	static {
		SAXPARSERFACT.setValidating(false);
		// These settings apply to every SAX parser obtained later, so they must be set before any
		// parser is created.
		SAXPARSERFACT.setNamespaceAware(true);
		// The final field is assigned outside the try so that it is set on every path. The factory
		// keeps its default of not being namespace aware.
		DOCBUILDFACT = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities while parsing
			DOCBUILDFACT.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If the first setFeature throws, this one is not attempted, and the factory keeps
			// whatever settings were already applied.
			DOCBUILDFACT.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException eE) {
			// feature not supported by this parser; keep the defaults
		}
	}
	// static methods

	/**
	 * Converts a DOM Document into an XML string.
	 *
	 * @param doc	the DOM Document; Assumed <u>not</u> <code>null</code>.
	 * @return	the XML file as a string.
	 * @throws	IOException	as needed.
	 */
	public static String convertDOMToXML(Document doc) throws IOException {
		StringWriter strWtr = new StringWriter();

		try {
			StringReader strRdr =
				new StringReader(XSLTIDENTITY);
			StreamSource strSrc = new StreamSource(strRdr);
			// A new Transformer is built on each call because Transformer instances must not be
			// shared between threads. The stylesheet copies the whole document, indented and
			// without an XML declaration.
			Transformer t = TRANSFACT.newTransformer(strSrc);
			DOMSource domSrc = new DOMSource(doc);
			StreamResult strRes = new StreamResult(strWtr);
			t.transform(domSrc, strRes);
		} catch (Exception eE) {
			// Every failure, including runtime ones, leaves as ErrWrappedException with the
			// original exception attached.
			ErrWrappedException wrpE = new ErrWrappedException();
			wrpE.setWrappedException(eE);
			throw wrpE;
		}

		return strWtr.toString();
	}

	/**
	 * Creates an InputSource form an Object
	 *
	 * @param oInput	The input Object; Assumed <u>not</u> <code>null</code>
	 *					and be of a type supported by one of the
	 *					<code>InputSource</code> constructors.
	 * @return	The InputSource.
	 * @throws	IllegalArgumentException	As needed.
	 */
	public static InputSource createInputSource(Object oInput) {
		Constructor cons = null;
		Class clArg = oInput.getClass();

		try {
			// find a constructor that can handle this input
			Constructor[] aCons = InputSource.class.getConstructors();
			// The first one-argument constructor whose parameter type accepts the input's class
			// wins. A String input selects the system-ID constructor, so it is read as a URI, not
			// as XML text; wrap XML text in a StringReader instead.
			for (int i = 0, iLimit = aCons.length; i < iLimit; i++) {
				cons = aCons[i];
				Class[] aParmClass = cons.getParameterTypes();
				if (aParmClass.length != 1) {
					// not a constructor we need
					cons = null;
					continue;
				}
				Class clParm = aParmClass[0];
				if (clParm.isAssignableFrom(clArg)) {
					// we got a hit!
					break;
				}
				// Reset on every miss, so after the loop cons is non-null only when a match was
				// found.
				cons = null;
			} // for

			// if no constructor found... reject
			if (cons == null) {
				throw new IllegalArgumentException();
			}

			// call the constructor to create the result
			return (InputSource)cons.newInstance(oInput);
		} catch (Throwable tE) {
			// Runtime exceptions, including the IllegalArgumentException above, pass through
			// unchanged. Checked reflection failures and Errors are wrapped in a RuntimeException.
			if (tE instanceof RuntimeException) {
				throw (RuntimeException)tE;
			}

			throw new RuntimeException(tE);
		} // try
	} // createInputSource


	/**
	 * Converts an XML file from its external representation to its
	 * internal (DOM Document) representation.
	 *
	 * @param oInput	The XML input Object; must be of a type supported by
	 *					one of the <code>InputSource</code> constructors.
	 * @return		The XML Document.
	 * @throws	IOException	As needed.
	 */
	public static Document convertXMLToDOM(Object oInput) throws IOException {
		InputSource inputSrc = createInputSource(oInput);

		try {
			// A new builder is made per call because DocumentBuilder instances must not be used
			// concurrently.
			DocumentBuilder bld = DOCBUILDFACT.newDocumentBuilder();
			return bld.parse(inputSrc);
		} catch (Throwable tE) {
			// Parse failures, including IOException and SAXException, always leave as
			// RuntimeException, so the declared IOException is never thrown from this path.
			if (tE instanceof RuntimeException) {
				throw (RuntimeException)tE;
			}

			throw new RuntimeException(tE);
		}
	} // convertXMLToDOM

	/**
	 * Obtains the first descendant element of a given name.
	 *
	 * @param elemParent	the element's ascendent; Assumed <u>not</u>
	 *						<code>null</code>.
	 * @param szName		the name of the element <b>or</b> a request
	 *						for wildcarding; Assumed <u>not</u>
	 *						<code>null</code> or empty.
	 * @return				the element found or <code>null</code> as
	 *						needed.
	 */
	public static Element obtainSubElement(Element elemParent, String szName) {
		// This searches all descendants in document order, not just children, so the match may be
		// a grandchild. The name "*" matches any element.
		NodeList nlWork = elemParent.getElementsByTagName(szName);
		if (nlWork == null || nlWork.getLength() < 1) {
			// no children
			return null;
		}

		return (Element)nlWork.item(0);
	} // obtainSubElement

	/**
	 * Obtains a set of child elements from a currently active Document.
	 *
	 * @param elemParent	the element's ascendent; Assumed <u>not</u>
	 *						<code>null</code>.
	 * @param szName		the name of the usb-elements <b>or</b> <code>"*"</code>
	 *						for all subltements elements; Assumed <u>not</u>
	 *						<code>null</code> or empty.
	 * @return				the element set or <code>null</code> if
	 *						none found.
	 */
	public static Element[] obtainSubElements(Element elemParent, String szName) {
		// Only direct children are examined, unlike obtainSubElement. Matching uses getNodeName,
		// so a prefixed name must be given with its prefix.
		boolean bReturnAll = szName.equals("*");

		ArrayList<Element> alElements = new ArrayList<Element>();

		NodeList nlWork = elemParent.getChildNodes();
		int iLimit;
		if (nlWork != null && (iLimit = nlWork.getLength()) > 0) {
			for (int i = 0; i < iLimit; ++i) {
				Node nodeWork = nlWork.item(i);

				// ignore unless we're really dealing with an element
				short sType = nodeWork.getNodeType();
				if (sType != Node.ELEMENT_NODE) {
					continue;
				}

				if (!nodeWork.getNodeName().equals(szName) && !bReturnAll) {
					// not wanted
					continue;
				}

				alElements.add((Element)nodeWork);
			}
		}

		int iSize;
		if ((iSize = alElements.size()) == 0) {
			// An empty result is null rather than a zero-length array, so callers must check for
			// null.
			return null;
		}

		return alElements.toArray(new Element[iSize]);
	} // obtainSubElements

	/**
	 * Obtains the text and CDATA content directly within a particular element.
	 *
	 * @param elem			the element; Assumed <u>not</u> <code>null</code>
	 * @return				the element's text; Assured <u>not</u>
	 *						<code>null</code>.
	 */
	public static String obtainElementText(Element elem) {
		// Only direct text and CDATA children count; text inside nested elements is skipped. For
		// <a>x<b>y</b>z</a> the result is "xz".
		NodeList nlWork = elem.getChildNodes();
		StringBuffer szbWork = new StringBuffer();
		int iLimit;

		if (nlWork != null && (iLimit = nlWork.getLength()) > 0) {
			for (int i = 0; i < iLimit; ++i) {
				Node nodeWork = nlWork.item(i);

				short sType = nodeWork.getNodeType();
				if (sType == Node.TEXT_NODE
						|| sType == Node.CDATA_SECTION_NODE) {
					szbWork.append(nodeWork.getNodeValue());
				}
			}
		}

		String szResult = szbWork.toString();
		if (szResult == null) {
			szResult = new String("");
		}

		return szResult;
	} // obtainElementText

	/**
	 * Creates a new Document.
	 *
	 * @return	the created object; Assured <b>not</b> <code>null</code>.
	 */
	public static Document createDocument() {
		try {
			DocumentBuilder bld = DOCBUILDFACT.newDocumentBuilder();
			return bld.newDocument();
		}
		catch (Exception eE) {
			RuntimeException rtE;
			if (eE instanceof RuntimeException) {
				rtE = (RuntimeException)eE;
			} else {
				rtE = new RuntimeException(eE);
			}

			throw rtE;
		}
	} // createDocument

	/**
	 * Adds the default namespace attributes to a element.
	 *
	 * @param elem		The element to decorate; Assumed <u>not</u>
	 *					<code>null</code>.
	 */
	public static void addNamespaceAttributes(Element elem) {
		// An existing xmlns:xsi value on the element is overwritten.
		elem.setAttribute(
			"xmlns:xsi",
			"http://www.w3.org/1999/XMLSchema-instance");
	}


}
