package org.renvotro.dbutils.DVD;

import java.util.Arrays;

import javax.swing.JTextField;

import org.renvotro.format.FmtCnv;

/**
 * One season of a title together with its case numbers. clone is shallow, so the copy shares the
 * case array and the associated field.
 */
public class DBUtDVDDiskSeason  implements Cloneable
{
  /*
   * The DVD to which this object pertains.
   */
  DBUtDVDDiskTitle oTitle;
  /*
   * The season number
   */
  int   iSeason;
  /*
   * The cases associated with this season
   */
  int[] aiCaseNumbers;
  /*
   * The text component display object that is associated with this season, if any
   */
  JTextField oAssociated;
  
  public DBUtDVDDiskSeason(DBUtDVDDiskTitle oTitle)
  {
    this.oTitle = oTitle;
  }
  
  public Object clone()
  {
    Object oSeason = null;
    try
    {
      oSeason = super.clone();
    }
    catch(Throwable tE)
    {
      
    }
    return oSeason;
  }
  
  /**
   * Equality uses only the season number and the case numbers; oTitle and oAssociated are ignored.
   * Two null arrays count as equal.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof DBUtDVDDiskSeason))
    {
      return false;
    }
    DBUtDVDDiskSeason oSeason = (DBUtDVDDiskSeason)o;
    if (this.iSeason != oSeason.iSeason)
    {
      return false;
    }
    // The XOR is true exactly when one array is null and the other is not.
    if ((this.aiCaseNumbers == null) ^
        (oSeason.aiCaseNumbers == null))
    {
      return false;
    }
    /*
     * At this point either both are null or neither is
     */
    if (this.aiCaseNumbers != null)
    {
      if (!(Arrays.equals(this.aiCaseNumbers, oSeason.aiCaseNumbers)))
      {
        return false;
      }
    }
    return true;
  }

  public int hashCode()
  {
    return 31 * this.iSeason + Arrays.hashCode(this.aiCaseNumbers);
  }

  public String toString()
  {
    StringBuffer szb = new StringBuffer();
    szb.append("Season ");
    szb.append(Integer.toString(this.iSeason));
    szb.append(" (");
    szb.append(FmtCnv.rangeArrayToRangeList(FmtCnv.arrayToRangeArray(this.aiCaseNumbers)));
    szb.append(')');
    return szb.toString();
  }
}
