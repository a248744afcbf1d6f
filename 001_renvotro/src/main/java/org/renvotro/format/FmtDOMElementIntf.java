package org.renvotro.format;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**<PRE><CODE><B>
 * This interface is implemented by objects that build their own XML DOM element.
 * </B></CODE></PRE>
 * <P>
 */
public interface FmtDOMElementIntf
{
	/***********************************************************************************
	 * This method builds the element that represents the object.
	 * <BR /><BR />
	 * @param  doc                  Document, the owner of the new element
	 * @param  bExpand              boolean, passed on to the child elements
	 * @return Element
	 ***********************************************************************************/
	public Element formatDOMElement(Document doc, boolean bExpand);

} // End interface FmtDOMElementIntf
