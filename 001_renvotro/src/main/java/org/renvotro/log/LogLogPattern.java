package org.renvotro.log;

import java.io.Serializable;
import java.util.Arrays;

import org.renvotro.format.FmtDOM;
import org.renvotro.format.FmtDOMElementIntf;
import org.renvotro.format.FmtIndentIntf;
import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Tracks a pattern and associated list of substitution objects.
 * This object does not track an ID value.
 *
 */
public class LogLogPattern
  implements Serializable, FmtIndentIntf, FmtDOMElementIntf
{
    /** The pattern string.
     * 
     */
    String szPattern;
    
    /** The substitutions array.
     * 
     */
    Object[] aOSubs;
    
    /** The tag name of the DOM element for this object.
     * 
     */
    public static final String SZGROUPINGTAG = "logPattern";
    
    /** The default constructor.
     * 
     */
    public LogLogPattern()
    {
        // Both the pattern and the substitutions start as null.
        this(null, null);
    }
    
    /** The populating constructor.
     * 
     * @param szPattern The pattern string.
     * @param aOSubs    The substitutions array.
     */
    public LogLogPattern(String szPattern, Object[] aOSubs)
    {
        this.szPattern = szPattern;
        this.aOSubs = aOSubs;
    }
    
    /** Get the pattern string.
     * 
     * @return  The pattern string.
     */
    public String getPattern()
    {
        return szPattern;
    }
    
    /** Set the pattern string.
     * 
     * @param szPattern The pattern string.
     * 
     */
    public void setPattern(String szPattern)
    {
        this.szPattern = szPattern;
    }
    
    /** Get the substitutions array.
     * 
     * @return  The substitutions array.
     */
    public Object[] getSubstitutions()
    {
        // The stored array itself is returned, so changes by the caller show up in this object.
        return aOSubs;
    }
    
    /** Set the substitutions array.  
     * 
     * @param aOSubs  The substitutions array.  
     */
    public void setSubstitutions(Object[] aOSubs)
    {
        // The array is kept by reference, not copied.
        this.aOSubs = aOSubs;
    }

    
    /** Compare this object to another.
     * 
     * @param oPattern  The other object to use for comparison.
     * @return true if equal, false if not.
     */
    public boolean equals(Object o){
        // A null argument or another class is never equal; two patterns with null strings are
        // equal to each other.
        if (!(o instanceof LogLogPattern))
            return false;
        LogLogPattern oPattern = (LogLogPattern)o;
        String szPattern = oPattern.getPattern();
        if ((this.szPattern == null && szPattern != null) ||
            (this.szPattern != null && szPattern == null)){
            return false;
        }
        if (this.szPattern != null) {
            if (!this.szPattern.equals(szPattern))
                return false;
        }
        // Arrays.equals treats two null arrays as equal and compares elements with their own
        // equals, so nested arrays match only when they are the same object.
        if (!Arrays.equals(aOSubs, oPattern.getSubstitutions()))
            return false;
        return true;
    }
    
    /** Calculate a hash code for this object.
     * 
     *  @return The hash code value.
     */
    public int hashCode()
    {
        // Only the pattern string is hashed, so patterns that differ only in their substitutions
        // share a hash, which stays consistent with equals.
        String szWork = getPattern();
        return szWork == null ? 0 : szWork.hashCode();
    }
  
    /** Format all of the data contained in this object into a FmtIndentedStringBuffer.
     * This is the logical string representation of this object.
     * 
     * @param szb The FmtIndentedStringBuffer into which this object will be placed.
     * @param szIndent  The indent string for this object.
     * @param iIndent   The indent level for this object.
     */
    @Override
    public void formatData(FmtIndentedStringBuffer szb, String szIndent,
            int iIndent) {
        szb.pushIndentEntry(szIndent, iIndent);
        
        FmtMisc.formatObject(FmtRes.locateResource("%Pattern").getResource(), 
                null, 0, szPattern, szb, "  ", 1);
        szb.appendNoIndent("\n");
        
        FmtMisc.formatObject(FmtRes.locateResource("%Substitutions").getResource(), 
                null, 0, aOSubs, szb, "  ", 1);
        szb.appendNoIndent("\n");
        
        szb.popIndentEntry();
    }

    /** Format the LogLogPattern object into an XML DOM element.
     * 
     * @param doc       The Document object into which the Element object will ultimately 
     *                  reside.
     * @param bExpand   The expand flag, passed on when formatting the child elements.
     * @return          The Element object.
     */
    @Override
    public Element formatDOMElement(Document doc, boolean bExpand) {
        // Produces logPattern, with a class attribute, holding a pattern child and a substitutions
        // child, each wrapping the formatted value.
        Element elem, nmElem, hlElem = doc.createElement(SZGROUPINGTAG);
        // The runtime class name is recorded, so a subclass writes its own name here.
        hlElem.setAttribute("class", this.getClass().getName());

        nmElem = doc.createElement("pattern");
        elem = FmtDOM.formatObjectAsDOMElement(szPattern, doc, bExpand);
        nmElem.appendChild(elem);
        hlElem.appendChild(nmElem);
        
        nmElem = doc.createElement("substitutions");
        elem = FmtDOM.formatObjectAsDOMElement(aOSubs, doc, bExpand);
        nmElem.appendChild(elem);
        hlElem.appendChild(nmElem);
        
        return hlElem;
    }
    
    /** Re-instantiate an object in place using the contents of the DOM Element.
     * 
     * @param elem  The DOM Element.
     */
    public void extractDOMObject(Element elem)
    {
        // Fills this instance in place instead of returning a new one, reading the same grouping
        // tag that formatDOMElement writes.
        FmtDOM.extractBeanFromDOMElement(this, elem, SZGROUPINGTAG);
    }

    /** Overridden toString for the LogLogPattern object.  Simply calls formatData
     * and uses an FmtIndentedStringBuffer object as the target of the format operation
     * to create a string.
     * 
     * @return The string representation of this object.
     */
    @Override
    public String toString(){
      FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
      formatData(szb, null, 0);
      return szb.toString();
    }



    /** Serialization serial UUID value.
     * 
     */
    private static final long serialVersionUID = 1L;

}
