/*
 * Runs one SAX parse of the input through XMLTwoStageParseDefaultHandler, which cuts the document
 * into groups of second-level elements and passes each group as a DOM to the given DOM handler.
 * The input object becomes an InputSource through XMLXML.createInputSource, and each call gets a
 * new parser and handler. Group boundaries come either from the given delimiter or from a count
 * delimiter that closes a group every iGroupSize second-level elements.
 */
package org.renvotro.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLTwoStageParse
{
  private XMLTwoStageParseDefaultHandler oDefHandler;
  private XMLTwoStageParseDOMHandler oDOMHandler;
  private XMLTwoStageParseGroupDelimiter oGrpDelim;
  private XMLBufferedErrorListener oErrListener;
  private Object oInput;


  public XMLTwoStageParse( Object oInput,
                           XMLTwoStageParseDOMHandler oDOMHandler,
                           XMLBufferedErrorListener oErrListener,
                           XMLTwoStageParseGroupDelimiter oGrpDelim )
  {
    this.oInput = oInput;
    this.oDOMHandler = oDOMHandler;
    this.oErrListener = oErrListener;
    this.oGrpDelim = oGrpDelim;
  }


  public XMLTwoStageParse( Object oInput,
                           XMLTwoStageParseDOMHandler oDOMHandler,
                           XMLBufferedErrorListener oErrListener,
                           int iGroupSize )
  {
    this( oInput,
          oDOMHandler,
          oErrListener,
          new XMLTwoStageParseCountDelimiter(iGroupSize) );
  }


  /**
   * Returns true only when the parse runs to the end; SAX, configuration and I/O exceptions,
   * including ones the error listener rethrows, are caught and yield false, so details must be
   * read from the listener.
   */
  public boolean parse()
  {
    boolean bSuccess = false;
    try
    {
      InputSource inputSrc = XMLXML.createInputSource( oInput );
      SAXParser saxParser = XMLXML.SAXPARSERFACT.newSAXParser();
      // The handler is new each call, but the delimiter instance is reused, so a count delimiter's
      // counter carries over from an earlier parse.
      oDefHandler = new XMLTwoStageParseDefaultHandler( oDOMHandler,
                                                        oErrListener,
                                                        oGrpDelim );
      saxParser.parse( inputSrc, oDefHandler );
      bSuccess = true;
    }
    catch( SAXException saxE )
    {}
    catch( ParserConfigurationException pcE )
    {}
    catch( IOException ioE )
    {}
    return bSuccess;
  }
}
