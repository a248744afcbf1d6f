package org.renvotro.xml;

import org.w3c.dom.Document;

/**
 * Receives one DOM per group. Each DOM has a copy of the document's root element, with its
 * attributes, wrapping that group's second-level elements.
 */
public interface XMLTwoStageParseDOMHandler
{
  /**
   * This method will be called as each "group" of XML is parsed.
   *
   * The processDOM method is called in response to the closing tag of
   * the second level child.
   *
   * For example:
   *
   * <collection xmlns="myns/abc">
   *   <page>
   *     <field id="123" ...>
   *     ...
   *   </page>
   *   <page>
   *     <field id="123" ...>
   *     ...
   *   </page>
   *   ...
   * </collection>
   *
   * Here:
   *
   * "collection" is the first level child. A program that wants to
   * work with the whole collection would just use the SAX parser to handle this
   * file.
   *
   * "page" is the second level child. Each of MULTIPLE page elements
   * would be processed by a subclass of XMLTwoStageParseDOMHandler
   * and the processDOM method would be called as each page was parsed.
   *
   */
  public void processDOM( Document docGroup );

  /**
   * XMLTwoStageParse.parse never calls this. The owner decides when to call it.
   */
  public void close();
}
