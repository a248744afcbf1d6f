/*
 * Base for a SAX XMLReader in which a subclass supplies only parse(InputSource), and the string
 * overload wraps a system id in an InputSource and delegates to it. Features and properties are
 * kept in maps under any name, with no check, so these methods never raise the declared
 * not-recognized or not-supported exceptions.
 */
package org.renvotro.xml;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public abstract class XMLAbstractXMLReader
  implements XMLReader, Serializable
{
  /**
   * Flags by name; a name never set reads as false in getFeature.
   */
  private HashMap<String,Boolean> hmFeatures = new HashMap<String,Boolean>();
  /**
   * Values of any type by name; an unknown name yields null.
   */
  private HashMap<String,Object> hmProperties = new HashMap<String,Object>();
  /**
   * The four handler fields are stored and returned as given, null included; nothing in this class
   * calls them.
   */
  private EntityResolver entityResolver;
  private DTDHandler dtdHandler;
  private ContentHandler contentHandler;
  private ErrorHandler errorHandler;

  public abstract void parse( InputSource is )
    throws IOException, SAXException;


  public void parse( String szSystemId )
    throws IOException, SAXException
  {
    parse( new InputSource(szSystemId) );
  }

  public boolean getFeature( String szName )
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    Boolean boolFeature = hmFeatures.get( szName );
    // Unboxes a stored flag and treats a missing entry as false.
    return (boolFeature==null)?false:boolFeature.booleanValue();
  }

  public void setFeature( String szName, boolean bValue )
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    // A later call for the same name replaces the earlier value.
    hmFeatures.put( szName, new Boolean(bValue) );
  }

  public Object getProperty( String szName )
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    return hmProperties.get( szName );
  }

  public void setProperty( String szName, Object o )
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    hmProperties.put( szName, o );
  }

  public EntityResolver getEntityResolver()
  {
    return entityResolver;
  }

  public void setEntityResolver( EntityResolver entityResolver )
  {
    this.entityResolver = entityResolver;
  }

  public DTDHandler getDTDHandler()
  {
    return dtdHandler;
  }

  public void setDTDHandler( DTDHandler dtdHandler )
  {
    this.dtdHandler = dtdHandler;
  }

  public ContentHandler getContentHandler()
  {
    return contentHandler;
  }

  public void setContentHandler( ContentHandler contentHandler )
  {
    this.contentHandler = contentHandler;
  }

  public ErrorHandler getErrorHandler()
  {
    return errorHandler;
  }

  public void setErrorHandler( ErrorHandler errorHandler )
  {
    this.errorHandler = errorHandler;
  }
}
