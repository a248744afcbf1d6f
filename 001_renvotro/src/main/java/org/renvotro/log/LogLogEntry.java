package org.renvotro.log;

import java.io.Serializable;
import java.util.Date;

import org.renvotro.format.FmtIndentIntf;
import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

/** A single log entry: an entry ID, a timestamp, the host name, the category,
 * an exclude key with its count, the pattern with its substitutions, and the
 * original text of the log message.
 *
 */
public class LogLogEntry
  implements Serializable, FmtIndentIntf
{
  protected int iEntryID;
  protected long lTimestamp = 0;
  protected String szHost;
  protected String szCategory;
  protected LogLogPattern oPattern;
  protected String szExcludeKey;
  protected int iExcludeKeyCount;
  protected String szText;
  
  /** The default constructor
   * 
   */
  public LogLogEntry()
  {
      // Defaults: entry ID 1, timestamp 0 (the epoch), exclude key count 0, everything else null.
      this(1, null, null, null, null, 0, null);
  }
  
  /** A constructor that populates all of the field values.
   * 
   * @param iEntryID        The entry ID.
   * @param timestamp       The log entry time stamp as a date.
   * @param szHost          The host name.
   * @param szCategory      The category.
   * @param szExcludeKey    The exclude key.
   * @param iExcludeKeyCount  The exclude key count.
   * @param oPattern        The LogLogPattern object that represents the pattern and substitution entries.
   */
  public LogLogEntry(int iEntryID, Date timestamp, String szHost, 
      String szCategory, String szExcludeKey, int iExcludeKeyCount, LogLogPattern oPattern)
  {
      this.iEntryID = iEntryID;
      // A null date leaves lTimestamp at 0, so getTimestamp then returns the epoch rather than
      // null.
      if (timestamp != null)
        lTimestamp = timestamp.getTime();
      this.szCategory = szCategory;
      this.szHost = szHost;
      this.szExcludeKey = szExcludeKey;
      this.iExcludeKeyCount = iExcludeKeyCount;
      this.oPattern = oPattern;
  }
  
  /** Return the entry ID.
   * 
   * @return  The entry ID.
   */
  public int getEntryID()
  {
    return iEntryID;
  }
  
  /** Set the Entry ID.
   * 
   * @param iEntryID  The entry ID.
   */
  public void setEntryID(int iEntryID)
  {
    this.iEntryID = iEntryID;
  }

  /** Return the timestamp.
   * 
   * @return  The timestamp.
   */
  public Date getTimestamp()
  {
      // A new Date is built on each call, so changing the returned object does not change this
      // entry.
      return new Date(lTimestamp);
  }
  
  /** Set the timestamp.
   * 
   * @param timestamp the timestamp;
   */
  public void setTimestamp(Date timestamp)
  {
    // Unlike the constructor, a null timestamp is not allowed here and throws
    // NullPointerException.
    lTimestamp = timestamp.getTime();
  }
  
  /** Return the host name.
   * 
   * @return  The host name.
   */
  public String getHost()
  {
    return szHost;
  }
  
  /** Set the host name.
   * 
   * @param szHost  The host name.
   */
  public void setHost(String szHost)
  {
    this.szHost = szHost;
  }
  
  /** Return the category name.
   * 
   * @return  The category name.
   */
  public String getCategory()
  {
    return szCategory;
  }
  
  /** Set the category name.
   * 
   * @param szCategory  The category name.
   */
  public void setCategory(String szCategory)
  {
    this.szCategory = szCategory;
  }
  
  /** Return the exclude key. 
   * 
   * @return  The exclude key.
   */
  public String getExcludeKey()
  {
    return szExcludeKey;
  }
  
  /** Set the exclude key.
   * 
   * @param szExcludeKey  The exclude key.
   */
  public void setExcludeKey(String szExcludeKey)
  {
    this.szExcludeKey = szExcludeKey;
  }
  
  /** Return the exclude key count.
   * 
   * @return  The exclude key count.
   */
  public int getExcludeKeyCount()
  {
    return iExcludeKeyCount;
  }
  
  /** Set the exclude key count.
   * 
   * @param iExcludeKeyCount  The exclude key count.
   */
  public void setExcludeKeyCount(int iExcludeKeyCount)
  {
    this.iExcludeKeyCount = iExcludeKeyCount;
  }
  
  /** Return the pattern object.
   * 
   * @return  The pattern object.
   */
  public LogLogPattern getPattern()
  {
    return oPattern;
  }
  
  /** Set the pattern object.
   * 
   * @param oPattern  The pattern object.
   */
  public void setPattern(LogLogPattern oPattern)
  {
    this.oPattern = oPattern;
  }
  
  /** Return the original text of the log message.
   * 
   * @return  The original text of the log message.
   */
  public String getText()
  {
    return szText;
  }
  
  /** Set the original text of the log message.
   * 
   * @param szText  The original text of the log message.
   */
  public void setText(String szText)
  {
    this.szText = szText;
  }
  

  /** Compare this object to another object for equality.
   * 
   * @param o The other LogLogEntry object.
   * @return  true if equal, false if not equal.
   */
  public boolean equals(Object oObject){
    // A null argument or another class is never equal; szText takes no part in the comparison.
    if (!(oObject instanceof LogLogEntry))
      return false;
    LogLogEntry o = (LogLogEntry)oObject;
    if (iEntryID != o.getEntryID())
      return false;
    // Compared as millisecond counts, the form in which the timestamp is stored.
    if (lTimestamp != o.getTimestamp().getTime())
      return false;
    if (szHost != null) {
      if (!szHost.equals(o.getHost()))
        return false;
    }
    else {
      if (o.getHost() != null)
        return false;
    }
    if (szCategory != null) {
      if (!szCategory.equals(o.getCategory()))
        return false;
    }
    else {
      if (o.getCategory() != null)
        return false;
    }
    if (szExcludeKey != null) {
      if (!szExcludeKey.equals(o.getExcludeKey()))
        return false;
    }
    else {
      if (o.getExcludeKey() != null)
        return false;
    }
    if (iExcludeKeyCount != o.getExcludeKeyCount())
      return false;
    // Uses LogLogPattern.equals, which compares pattern string and substitutions.
    if (oPattern != null) {
      if (!oPattern.equals(o.getPattern()))
        return false;
    }
    else {
      if (o.getPattern() != null)
        return false;
    }
    return true;
  }
  
  /** Calculate a hash code for this object.
   * 
   *  @return The hash code value.
   */
  public int hashCode(){
    long lWork = 0;
    // Each field is shifted to a different bit position so they do not simply add. With ID 1,
    // timestamp 1000 and count 2: 1 + 16000 + 512 = 16513. Shifts of int values wrap within 32
    // bits before being added to the long.
    lWork += iEntryID + (lTimestamp << 4) + (iExcludeKeyCount << 8);
    if (szHost != null)
      lWork += (szHost.hashCode() << 12);
    if (szCategory != null)
      lWork += (szCategory.hashCode() << 16);
    if (szExcludeKey != null)
      lWork += (szExcludeKey.hashCode() << 20);
    if (oPattern != null)
      lWork += (oPattern.hashCode() << 24);
    // The cast keeps only the low 32 bits; szText is left out here as in equals, so both stay
    // consistent.
    return (int)(lWork & 0xFFFFFFFF);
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
      // Each push must be matched by the popIndentEntry at the end. The exclude key count and the
      // text are not printed.
      szb.pushIndentEntry(szIndent, iIndent);
      
      FmtMisc.formatObject(FmtRes.locateResource("%EntryID").getResource(), 
              null, 0, iEntryID, szb, "  ", 1);
      szb.appendNoIndent("\n");
      
      // The timestamp is printed as its raw millisecond count, not as a formatted date.
      FmtMisc.formatObject(FmtRes.locateResource("%Date").getResource(), 
              null, 0, lTimestamp, szb, "  ", 1);
      szb.appendNoIndent("\n");
      
      FmtMisc.formatObject(FmtRes.locateResource("%Host").getResource(), 
              null, 0, szHost, szb, "  ", 1);
      szb.appendNoIndent("\n");
      
      FmtMisc.formatObject(FmtRes.locateResource("%Category").getResource(), 
              null, 0, szCategory, szb, "  ", 1);
      szb.appendNoIndent("\n");
      
      FmtMisc.formatObject(FmtRes.locateResource("%ExcludeKey").getResource(), 
              null, 0, szExcludeKey, szb, "  ", 1);
      szb.appendNoIndent("\n");
      
      FmtMisc.formatObject(FmtRes.locateResource("%Pattern").getResource(), 
              null, 0, oPattern, szb, "  ", 1);
      szb.appendNoIndent("\n");
      
      szb.popIndentEntry();
  }
  
  /** Overridden toString for the LogLogEntry object.  Simply calls formatData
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
  protected static final long serialVersionUID = 1L;

}
