package org.renvotro.format;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

import org.renvotro.errors.ErrWrappedException;
import org.renvotro.xml.XMLXML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**<PRE><CODE><B>
 * This class contains static methods that write objects as XML DOM elements and
 * read them back.  A null is written as &lt;null/&gt;, an array as &lt;array&gt;
 * with its class and one child element per entry, an FmtDOMElementIntf object
 * through its own method, and any other value (a string, a boxed number or a
 * boolean) as &lt;value&gt; with its class and its text.
 * </B></CODE></PRE>
 * <P>
 */
public class FmtDOM
{
	/***********************************************************************************
	 * This method builds the element that represents the object.
	 * <BR /><BR />
	 * @param  o                    Object, may be null
	 * @param  doc                  Document, the owner of the new element
	 * @param  bExpand              boolean, passed on to FmtDOMElementIntf objects
	 * @return Element
	 ***********************************************************************************/
	public static Element formatObjectAsDOMElement(Object o, Document doc, boolean bExpand)
	{
		Element                      elem;
		int                          i;
		int                          iLimit;

		if (o == null)
		{
			return doc.createElement("null");
		}

		if (o instanceof FmtDOMElementIntf)
		{
			return ((FmtDOMElementIntf)o).formatDOMElement(doc, bExpand);
		}

		if (o.getClass().isArray())
		{
			elem = doc.createElement("array");
			elem.setAttribute("class", o.getClass().getName());
			iLimit = Array.getLength(o);
			for (i = 0; i < iLimit; i++)
			{
				elem.appendChild(formatObjectAsDOMElement(Array.get(o, i), doc, bExpand));
			}
			return elem;
		}

		elem = doc.createElement("value");
		elem.setAttribute("class", o.getClass().getName());
		elem.appendChild(doc.createTextNode(o.toString()));
		return elem;
	}

	/***********************************************************************************
	 * This method fills a bean from an element: each child element names a property,
	 * whose setter receives the object read from the child's own element.  Children
	 * without a setter are skipped.
	 * <BR /><BR />
	 * @param  oBean                Object, the bean to fill
	 * @param  elem                 Element, the bean's element or an element holding it
	 * @param  szTag                String, the tag name of the bean's element
	 ***********************************************************************************/
	public static void extractBeanFromDOMElement(Object oBean, Element elem, String szTag)
	{
		Element                      elemBean = elem;
		Element[]                    aElem;
		Element[]                    aElemValue;
		Object                       oValue;
		String                       szSetter;
		int                          i;

		if (!elem.getTagName().equals(szTag))
		{
			elemBean = XMLXML.obtainSubElement(elem, szTag);
		}

		if ((aElem = XMLXML.obtainSubElements(elemBean, "*")) == null)
		{
			return;
		}

		try
		{
			for (i = 0; i < aElem.length; i++)
			{
				szSetter = aElem[i].getTagName();
				szSetter = "set" + szSetter.substring(0, 1).toUpperCase() + szSetter.substring(1);

				oValue = null;
				if ((aElemValue = XMLXML.obtainSubElements(aElem[i], "*")) != null)
				{
					oValue = extractObjectFromDOMElement(aElemValue[0]);
				}

				for (Method meth : oBean.getClass().getMethods())
				{
					if (meth.getName().equals(szSetter) && (meth.getParameterTypes().length == 1))
					{
						meth.invoke(oBean, oValue);
						break;
					}
				}
			}
		}
		catch (RuntimeException rtE)
		{
			throw rtE;
		}
		catch (Exception eE)
		{
			ErrWrappedException wrpE = new ErrWrappedException();
			wrpE.setWrappedException(eE);
			throw wrpE;
		}
	}

	/***********************************************************************************
	 * This method reads back the object that formatObjectAsDOMElement wrote.  Values
	 * are made with the valueOf(String) method of their class; other objects are
	 * made with their no-argument constructor and filled as beans.
	 * <BR /><BR />
	 * @param  elem                 Element
	 * @return Object
	 ***********************************************************************************/
	private static Object extractObjectFromDOMElement(Element elem) throws Exception
	{
		Element[]                    aElem;
		Class<?>                     clWork;
		Object                       oWork;
		String                       szTag = elem.getTagName();
		int                          i;

		if (szTag.equals("null"))
		{
			return null;
		}

		clWork = Class.forName(elem.getAttribute("class"));

		if (szTag.equals("array"))
		{
			aElem = XMLXML.obtainSubElements(elem, "*");
			if (aElem == null)
			{
				aElem = new Element[0];
			}
			oWork = Array.newInstance(clWork.getComponentType(), aElem.length);
			for (i = 0; i < aElem.length; i++)
			{
				Array.set(oWork, i, extractObjectFromDOMElement(aElem[i]));
			}
			return oWork;
		}

		if (szTag.equals("value"))
		{
			if (clWork == String.class)
			{
				return XMLXML.obtainElementText(elem);
			}
			return clWork.getMethod("valueOf", String.class).invoke(null, XMLXML.obtainElementText(elem));
		}

		oWork = clWork.getDeclaredConstructor().newInstance();
		extractBeanFromDOMElement(oWork, elem, szTag);
		return oWork;
	}

} // End class FmtDOM
