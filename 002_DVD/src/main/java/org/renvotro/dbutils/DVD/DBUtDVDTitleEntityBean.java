package org.renvotro.dbutils.DVD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

/**
 * Container class whose function is to encapsulate a DVD title: its name, its key and URL, the
 * cases that hold it, its seasons and the keys of its actors.
 * 
 */

public class DBUtDVDTitleEntityBean implements Serializable
{
	private long                      id;
	private String                    szTitle;
	private String                    szTitleKey;
	private String                    szURL;
	private int[]                     aiCaseNumbers;
	private ArrayList<DBUtDVDSeason>  alSeasons;
	/**
	 * The set starts empty, and setActors stores the caller's set itself, as the actor bean does
	 * with its titles.
	 */
	private HashSet<String>           hsActors       = new HashSet<String>();
	
	protected static final long serialVersionUID = 1L;

	public long getId()
	{
		return id;
	}

	public void setId(long lID)
	{
		this.id = lID;
	}

	public String getTitle()
	{
		return szTitle;
	}

	public void setTitle(String szTitle)
	{
		this.szTitle = szTitle;
	}

	public String getTitleKey()
	{
		return szTitleKey;
	}

	public void setTitleKey(String szTitleKey)
	{
		this.szTitleKey = szTitleKey;
	}

	public String getUrl()
	{
		return szURL;
	}

	public void setUrl(String szURL)
	{
		this.szURL = szURL;
	}

	public int[] getCaseNumbers()
	{
		return aiCaseNumbers;
	}

	public void setCaseNumbers(int[] aiCaseNumbers)
	{
		this.aiCaseNumbers = aiCaseNumbers;
	}

	public ArrayList<DBUtDVDSeason> getSeasons()
	{
		return alSeasons;
	}

	public void setSeasons(ArrayList<DBUtDVDSeason> alSeasons)
	{
		this.alSeasons = alSeasons;
	}

	/**
	 * This returns the live set, so callers that add to it change this title's actors.
	 */
	public HashSet<String> getActors()
	{
		return hsActors;
	}

	public void setActors(HashSet<String> hsActors)
	{
		this.hsActors = hsActors;
	}

	/**
	 * Writes seven labelled fields, each on its own line. The push and pop stay paired so the
	 * caller's indent is restored afterwards.
	 */
	public void formatData(FmtIndentedStringBuffer szb, String szIndent, int iIndent)
	{
		szb.pushIndentEntry(szIndent, iIndent);
		FmtMisc.formatObject(FmtRes.locateResource("%ID").getResource(), null, 0,Long.valueOf(getId()), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%TitleName").getResource(), null, 0,getTitle(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%TitleKey").getResource(), null, 0,getTitleKey(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%TitleURL").getResource(), null, 0,getUrl(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%TitleCaseNumbers").getResource(), null, 0,getCaseNumbers(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%TitleSeasons").getResource(), null, 0,getSeasons(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%TitleActors").getResource(), null, 0,getActors(), szb, "  ", 1); szb.appendNoIndent("\n");
		szb.popIndentEntry();
		
	}

	public String toString()
	{
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		// Formats into a fresh buffer at indent level 0 with a null indent string.
		formatData(szb, null, 0);
		return szb.toString();
	}
}
