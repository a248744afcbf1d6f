package org.renvotro.xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the root element around each group of second-level elements. It feeds the group's SAX
 * events through an identity XSLT handler into a DOMResult and hands each finished Document to
 * oDOMHandler.
 */
class XMLTwoStageParseDefaultHandler
  extends DefaultHandler
{
  private XMLTwoStageParseDOMHandler oDOMHandler;
  private XMLBufferedErrorListener oErrListener;
  private XMLTwoStageParseGroupDelimiter oGrpDelim;

  private Locator locator;
  private HashMap<String,String> hmPrefix = new HashMap<String,String>();
  private DocumentBuilder db;
  private Document docGroup;
  private DOMResult domResult;
  private TransformerHandler trHand;
  private ContentHandler xsltContentHandler;
  /**
   * True from the start of a group's DOM until completeSubParse. Outside a group, text and
   * processing instructions are dropped and prefix mappings are only recorded.
   */
  private boolean bInFlight = false;
  private String szRootElementQName, szRootElementURI;
  private String szRootElementName = null;
  private Attributes attrsRootElement;
  private int iRootUseCount;
  private String szSecondLevelElementQName, szSecondLevelElementURI;
  /**
   * Null means the next start tag is taken as a new second-level element. It is reset after each
   * outermost second-level element closes, so siblings may have different names.
   */
  private String szSecondLevelElementName = null;
  private int iSecondLevelUseCount;




  public XMLTwoStageParseDefaultHandler( XMLTwoStageParseDOMHandler oDOMHandler,
                                         XMLBufferedErrorListener oErrListener,
                                         XMLTwoStageParseGroupDelimiter oGrpDelim )
  {
    this.oDOMHandler = oDOMHandler;
    this.oErrListener = oErrListener;
    this.oGrpDelim = oGrpDelim;
  }


  public void setDocumentLocator( Locator locator )
  {
    this.locator = locator;
  }

  public void startDocument()
    throws SAXException
  {
    try
    {
      db = XMLXML.DOCBUILDFACT.newDocumentBuilder();
    }
    catch( Exception eE )
    {
      throw new SAXException( eE );
    }
  }


  public void startPrefixMapping( String szPrefix, String szURL )
    throws SAXException
  {
    // Mappings declared outside a group, such as on the root, are kept so they can be replayed at
    // the start of every group's DOM.
    if ( !bInFlight )
          hmPrefix.put( szPrefix, szURL );
    else
      xsltContentHandler.startPrefixMapping( szPrefix, szURL );
  }


  public void endPrefixMapping( String szPrefix )
    throws SAXException
  {
    if ( !bInFlight )
      hmPrefix.remove( szPrefix );
    else
      xsltContentHandler.endPrefixMapping( szPrefix );
  }


  public void startElement( final String szURI,
                            final String szLocalName,
                            final String szQName,
                            final Attributes attrs )
    throws SAXException
  {
    // The first element is the root. It is remembered but not forwarded, because each group gets
    // its own copy of it.
    if ( null == szRootElementName )
    {
      szRootElementName = szLocalName;
      szRootElementQName = szQName;
      szRootElementURI = szURI;
      // the parser may reuse the Attributes object, so keep a copy
      attrsRootElement = new AttributesImpl( attrs );
      iRootUseCount = 1;
      return;
    }
    else if ( szRootElementName.equals(szLocalName) && szRootElementQName.equals(szQName) && szRootElementURI.equals(szURI) )
    {
      ++ iRootUseCount;
    }

    if ( null == szSecondLevelElementName )
    {
      szSecondLevelElementName = szLocalName;
      szSecondLevelElementQName = szQName;
      szSecondLevelElementURI = szURI;
      iSecondLevelUseCount = 1;
      // When the delimiter reports a group start, the open group, if any, is finished first, so
      // this element begins a new DOM.
      if ( this.oGrpDelim.breakBefore( szURI, szLocalName, szQName ) && bInFlight )
        completeSubParse();
    }
    else if ( szSecondLevelElementName.equals(szLocalName) && szSecondLevelElementQName.equals(szQName) && szSecondLevelElementURI.equals(szURI) )
    {
      ++ iSecondLevelUseCount;
    }

    // Inside a group, every element goes to the current DOM as is.
    if ( bInFlight ) // inFlight will get set to true on the second level element
      xsltContentHandler.startElement( szURI, szLocalName, szQName, attrs );
    else
    {
      try
      {
        // Each group gets a fresh DOMResult and handler. The stylesheet copies its whole input, so
        // the DOM mirrors the forwarded events.
        domResult = new DOMResult();
        trHand = XMLXML.SAXTRANSFACT.newTransformerHandler( new StreamSource( new StringReader( XMLXML.XSLTIDENTITY ) ) );
        trHand.setResult( domResult );
        xsltContentHandler = trHand;
      }
      catch( TransformerConfigurationException trcE )
      {
        throw new SAXException( trcE );
      }

      // Order matters: document start, the replayed prefix mappings, the saved root element, then
      // the current element. Any other order leaves the DOM without its root or namespace
      // bindings.
      xsltContentHandler.setDocumentLocator( locator );
      xsltContentHandler.startDocument();
      Iterator<Map.Entry<String,String>> it = hmPrefix.entrySet().iterator();
      while( it.hasNext() )
      {
        Map.Entry<String,String> me = it.next();
        xsltContentHandler.startPrefixMapping( me.getKey(), me.getValue() );
      }
      xsltContentHandler.startElement( szRootElementURI, szRootElementName, szRootElementQName, attrsRootElement );
      xsltContentHandler.startElement( szURI, szLocalName, szQName, attrs );
      bInFlight = true;
    }
  }


  public void endElement( String szURI,
                          String szLocalName,
                          String szQName )
    throws SAXException
  {
    // starting at the second level element ...
    boolean bMatchSecondLevel = szSecondLevelElementName != null && szSecondLevelElementName.equals(szLocalName) && szSecondLevelElementQName.equals(szQName) && szSecondLevelElementURI.equals(szURI);
    boolean bMatchRoot = szRootElementName.equals(szLocalName) && szRootElementQName.equals(szQName) && szRootElementURI.equals(szURI);
    // The outermost root's end tag is never forwarded here; completeSubParse closes the copy of
    // the root. An inner element of the root's name is forwarded like any other.
    if ( !bMatchRoot || iRootUseCount > 1 )
      xsltContentHandler.endElement( szURI, szLocalName, szQName );
    if ( (bMatchRoot || bMatchSecondLevel) && bInFlight )
    {
      // Counts change only while a group is open. An inner element with the same name closes
      // without ending the outer one.
      if ( bMatchSecondLevel && --iSecondLevelUseCount > 0 )
      {
        // ignore, still inside an outer second level element of the same name
      }
      else if ( bMatchRoot && --iRootUseCount > 0 )
      {
        // ignore, still inside an outer root element of the same name
      }
      else if ( bMatchSecondLevel )
      {
        // Asked once per outermost second-level element. If it returns false, the group stays open
        // and the following siblings join it.
        if ( oGrpDelim.breakAfter( szURI, szLocalName, szQName ) )
        {
          completeSubParse();
        }
        szSecondLevelElementName= null; // causes first element after this group delimiter, to be seen as the start of a new second level
      }
      else
      { // must be the root element, since the second level element did not match
        // The root closing while a group is open flushes the final partial group, for example the
        // last 1 of 7 elements with a group size of 3.
        completeSubParse();
      }
    }
  }

  /**
   * Ends the DOM in the reverse order of its start: root, replayed prefixes, then the document.
   * Only then is it handed over. The flag is cleared first, so later events no longer go to this
   * handler.
   */
  private void completeSubParse()
    throws SAXException
  {
    bInFlight = false;
    xsltContentHandler.endElement( szRootElementURI, szRootElementName, szRootElementQName );
    Iterator<Map.Entry<String,String>> it = hmPrefix.entrySet().iterator();
    while( it.hasNext() )
    {
      Map.Entry<String,String> me = it.next();
      xsltContentHandler.endPrefixMapping( me.getKey() );
    }
    xsltContentHandler.endDocument();

    // The DOMResult was created without a node, so the transformer supplied a new Document.
    docGroup = (Document)domResult.getNode();

    oDOMHandler.processDOM( docGroup );
  }

  public void characters( char[] aChars, int iStart, int iLength )
    throws SAXException
  {
    // Text between groups, directly under the root, is discarded.
    if ( bInFlight && xsltContentHandler != null )
      xsltContentHandler.characters( aChars, iStart, iLength );
  }


  public void ignorableWhitespace( char[] aChars, int iStart, int iLength )
    throws SAXException
  {
    if ( bInFlight && xsltContentHandler != null )
      xsltContentHandler.ignorableWhitespace( aChars, iStart, iLength );
  }


  public void processingInstruction( String szTarget, String szData )
    throws SAXException
  {
    if ( bInFlight && xsltContentHandler != null )
      xsltContentHandler.processingInstruction( szTarget, szData );
  }


  public void skippedEntity( String szName )
    throws SAXException
  {
    if ( bInFlight && xsltContentHandler != null )
      xsltContentHandler.skippedEntity( szName );
  }


  /**
   * Passes a warning on to the error listener.
   *
   * @param saxE The warning information encoded as an exception.
   */
  public void warning( SAXParseException saxE )
    throws SAXException
  {
    oErrListener.warning( saxE );
  }


  /**
   * Passes a recoverable error on to the error listener.
   *
   * @param saxE The error information encoded as an exception.
   */
  public void error( SAXParseException saxE )
    throws SAXException
  {
    oErrListener.error( saxE );
  }

  /**
   * Passes a non-recoverable error on to the error listener.
   *
   * @param saxE The error information encoded as an exception.
   */
  public void fatalError( SAXParseException saxE )
    throws SAXException
  {
    oErrListener.fatalError( saxE );
  }
}
