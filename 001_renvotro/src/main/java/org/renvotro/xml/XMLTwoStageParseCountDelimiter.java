/*
 * Ends a group after every iLimit second-level elements and never starts one early.
 */
package org.renvotro.xml;

public class XMLTwoStageParseCountDelimiter
  implements XMLTwoStageParseGroupDelimiter
{
  private int iLimit;
  private int iCounter;

  public XMLTwoStageParseCountDelimiter( int iLimit )
  {
    this.iLimit = iLimit;
    this.iCounter = 0; // to be ready to call breakAfter the first time
  }

  public boolean breakBefore( String szURI, String szLocalName, String szQName )
  {
    return false;
  }


  public boolean breakAfter( String szURI, String szLocalName, String szQName )
  {
    // With iLimit 3, successive calls return false, false, true, then counting restarts from 0.
    if ( ++iCounter == iLimit )
    {
      iCounter = 0;
      return true;
    }
    else
      return false;
  }
}
