/*
 * Holds the filter criteria for titles and tests a title against them. matches applies three
 * checks in turn: a case-insensitive title substring, a rejection of titles with a non-blank URL
 * when only titles without one are wanted, then an actor check that needs one actor linked to the
 * title whose first and last names contain the given texts. A null or blank criterion places no
 * limit, and the actor map is taken from the disks object when the filter is built.
 */
package org.renvotro.dbutils.DVD;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBUtDVDDiskTitleScreen
{
  DBUtDVDDisks                    oDisks;
  /**
   * The same map the disks object returns; the filter keeps that reference and does not build its
   * own.
   */
  LinkedHashMap<String, DBUtDVDActorEntityBean>  lhmActors;
  /**
   * Each spec is null or blank until set, and either state means that criterion is skipped.
   */
  String                          szTitleSpec      = null;
  String                          szActorFirstSpec = null;
  String                          szActorLastSpec  = null;
  boolean                         bOnlyNoIMDBURL   = false;
  
  protected static final long serialVersionUID = 1L;

  public DBUtDVDDiskTitleScreen(DBUtDVDDisks oDisks)
  {
    this.oDisks = oDisks;
    this.lhmActors = this.oDisks.getActors();
  }
  
  public void setTitleContainsText(String szTitleSpec)
  {
    this.szTitleSpec = szTitleSpec;
  }
  
  public void setActorFirstContainsText(String szActorFirstSpec)
  {
    this.szActorFirstSpec = szActorFirstSpec;
  }
  
  public void setActorLastContainsText(String szActorLastSpec)
  {
    this.szActorLastSpec = szActorLastSpec;
  }
  
  public void setOnlyNoIMDBURL(boolean bOnlyNoIMDBURL)
  {
    this.bOnlyNoIMDBURL = bOnlyNoIMDBURL;
  }
  
  public boolean matches(DBUtDVDDiskTitle oTitle)
  {
    boolean bTitlePasses = false;
    if ((this.szTitleSpec == null) || (this.szTitleSpec.trim().length() == 0))
    {
      bTitlePasses = true;
    }
    else
    {
      // When a title spec is given, the title's szTitle must not be null. Example: spec "STAR"
      // lowercases to "star", which is found in "lone star", so "Lone Star" passes.
      bTitlePasses = oTitle.szTitle.toLowerCase().indexOf(this.szTitleSpec.toLowerCase()) >= 0;
    }
    
    if (!bTitlePasses)
    {
      return false;
    }
    
    // A URL made only of spaces counts as blank, so that title is kept even when bOnlyNoIMDBURL is
    // set.
    if ((oTitle.szURL != null) &&
        (oTitle.szURL.trim().length() != 0) &&
        (bOnlyNoIMDBURL))
    {
      return false;
    }
    
    boolean bActorsPass = false;
    // Actors are scanned only if at least one of the two actor specs has text.
    if (((this.szActorFirstSpec == null) || (this.szActorFirstSpec.trim().length() == 0)) &&
        ((this.szActorLastSpec  == null) || (this.szActorLastSpec.trim().length() == 0)))
    {
      bActorsPass = true;
    }
    else 
    {
      Iterator<Map.Entry<String, DBUtDVDActorEntityBean>>  itActors = this.lhmActors.entrySet().iterator(); 
      String         szName;
      // A null spec becomes "", and indexOf("") is 0, so that side passes for any non-null name.
      String         szFirst            = (this.szActorFirstSpec == null) ? "" : this.szActorFirstSpec.toLowerCase();
      String         szLast             = (this.szActorLastSpec == null) ? "" : this.szActorLastSpec.toLowerCase();
      boolean        bActorFirstPasses;
      boolean        bActorLastPasses;
      
      // Stops at the first actor that passes both checks, so the order of the map does not change
      // the result.
      while (itActors.hasNext() && !bActorsPass)
      {
          Map.Entry<String, DBUtDVDActorEntityBean> meWork  = itActors.next();
          DBUtDVDActorEntityBean  dvdActorEntity = meWork.getValue();
          
          if (dvdActorEntity.getId().equals("nm0000362")) 
          {
            @SuppressWarnings("unused")
            int i = 1;
          }
          
          // Only actors whose title set holds this title's key are checked; every other actor is
          // skipped.
          if (!dvdActorEntity.getTitles().contains(oTitle.szTitleKey))
          {
            continue;
          }
          
          if ((szName = dvdActorEntity.getFirstName()) == null)
          {
            // An actor with no first name passes this side whatever the first-name spec is.
            bActorFirstPasses = true;
          }
          else
          {
            bActorFirstPasses = szName.toLowerCase().indexOf(szFirst) >= 0;
          }
          
          if ((szName = dvdActorEntity.getLastName()) == null)
          {
            bActorLastPasses = true;
          }
          else
          {
            bActorLastPasses = szName.toLowerCase().indexOf(szLast) >= 0;
          }
          
          // Example: first spec "tom", last spec empty, actor "Tom Hanks": "tom".indexOf("tom")=0
          // and "hanks".indexOf("")=0, so the title matches.
          bActorsPass = bActorFirstPasses && bActorLastPasses;
      }
    }
    
    // False when no linked actor passes, including when no actor lists this title at all.
    return bActorsPass;
  }
}
