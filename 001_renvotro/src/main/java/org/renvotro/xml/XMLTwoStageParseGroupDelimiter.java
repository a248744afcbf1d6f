package org.renvotro.xml;

/**
 * Decides where groups begin and end. It is called in document order for each second-level
 * element, so implementations may keep state, such as a counter.
 */
public interface XMLTwoStageParseGroupDelimiter
{
  /**
   * Called on a group ("subroot", i.e., "second level") element, before any of its children are processed.
   * If the element represents the start of a group, then return true.
   */
  boolean breakBefore( String szURI, String szLocalName, String szQName );

  /**
   * Called on a group ("subroot", i.e., "second level") element, after all of its children are processed.
   * If the element represents the end of a group, then return true.
   */
  boolean breakAfter( String szURI, String szLocalName, String szQName );
}
