/*
 * Collects SAX and XSLT transform diagnostics as text in three buffers by severity, and can
 * rethrow each severity. Every callback first appends the formatted exception text, then checks
 * its severity's flag: index 0 for warnings, 1 for errors, 2 for fatal errors. SAX exceptions are
 * rethrown unchanged, while TransformerException is wrapped in RuntimeException because those
 * overloads declare no checked exception. toString builds one report from all three buffers.
 */
package org.renvotro.xml;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

 public class XMLBufferedErrorListener
  implements ErrorListener, ErrorHandler
{
  private StringBuffer szbWarn = new StringBuffer();
  private StringBuffer szbError = new StringBuffer();
  private StringBuffer szbFatal = new StringBuffer();
  /**
   * Needs at least three entries, one per severity. The array is kept as passed, not copied, so
   * later changes to it change which callbacks throw.
   */
  boolean[] abThrowException;

  public XMLBufferedErrorListener()
  {
    // By default every severity is rethrown, so even the first warning stops a parse.
    this( new boolean[] {true,true,true} );
  }

  public XMLBufferedErrorListener( boolean[] abThrowException )
  {
    this.abThrowException = abThrowException;
  }

  public void warning( SAXParseException saxE )
    throws SAXException
  {
    // Appending before the throw decision means the buffer records the problem even when it is
    // rethrown.
    szbWarn.append( FmtMisc.formatExceptionText( saxE ) );
    if ( abThrowException[0] )
      throw saxE;
  }

  public void warning( TransformerException tE )
  {
    szbWarn.append( FmtMisc.formatExceptionText( tE ) );
    // Wrapped because TransformerException is checked and this overload declares no exception.
    if ( abThrowException[0] )
      throw new RuntimeException( tE );
  }

  public void warning( SAXException saxE )
    throws SAXException
  {
    szbWarn.append( FmtMisc.formatExceptionText( saxE ) );
    if ( abThrowException[0] )
      throw saxE;
  }

  public void error( SAXParseException saxE )
    throws SAXException
  {
    szbError.append( FmtMisc.formatExceptionText( saxE ) );
    if ( abThrowException[1] )
      throw saxE;
  }

  public void error( SAXException saxE )
    throws SAXException
  {
    szbError.append( FmtMisc.formatExceptionText( saxE ) );
    if ( abThrowException[1] )
      throw saxE;
  }

  public void error( TransformerException tE )
  {
    szbError.append( FmtMisc.formatExceptionText( tE ) );
    if ( abThrowException[1] )
      throw new RuntimeException( tE );
  }

  public void fatalError( SAXParseException saxE )
    throws SAXException
  {
    szbFatal.append( FmtMisc.formatExceptionText( saxE ) );
    if ( abThrowException[2] )
      throw saxE;
  }

  public void fatalError( SAXException saxE )
    throws SAXException
  {
    szbFatal.append( FmtMisc.formatExceptionText( saxE ) );
    if ( abThrowException[2] )
      throw saxE;
  }

  public void fatalError( TransformerException tE )
  {
    szbFatal.append( FmtMisc.formatExceptionText( tE ) );
    if ( abThrowException[2] )
      throw new RuntimeException( tE );
  }

  /**
   * Returns the live buffer, so text a caller appends also shows up in toString.
   */
  public StringBuffer getWarnings()
  {
    return szbWarn;
  }

  public StringBuffer getErrors()
  {
    return szbError;
  }

  public StringBuffer getFatalErrors()
  {
    return szbFatal;
  }

  public String toString()
  {
    StringBuffer szbWork = new StringBuffer();
    szbWork.append( FmtRes.locateResource("%SAXWarnings").getResource() );
    szbWork.append( "\n\n" );
    // An empty section shows the %NoneParens resource instead of blank text.
    if ( szbWarn.length() == 0 )
      szbWork.append( FmtRes.locateResource("%NoneParens").getResource() );
    else
      szbWork.append( szbWarn.toString() );
    szbWork.append( "\n\n\n" );
    szbWork.append( FmtRes.locateResource("%SAXErrors").getResource() );
    szbWork.append( "\n\n" );
    if ( szbError.length() == 0 )
      szbWork.append( FmtRes.locateResource("%NoneParens").getResource() );
    else
      szbWork.append( szbError.toString() );
    szbWork.append( "\n\n\n" );
    szbWork.append( FmtRes.locateResource("%SAXFatalErrors").getResource() );
    szbWork.append( "\n\n" );
    if ( szbFatal.length() == 0 )
      szbWork.append( FmtRes.locateResource("%NoneParens").getResource() );
    else
      szbWork.append( szbFatal.toString() );
    szbWork.append( "\n\n\n" );
    return szbWork.toString();
  }
}
