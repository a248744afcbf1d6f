/*
 * Serializable holder for one title record: id, title, season, case numbers, a TV flag and a URL,
 * with plain getters and setters. formatData writes each field as a labelled line into an indented
 * buffer, taking the labels from FmtRes resources, and toString renders through it with no indent.
 */
package org.renvotro.dbutils.DVD;

import java.io.Serializable;
import java.util.ArrayList;

import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

public class DBUtDVDEntityBean implements Serializable
{

	private long id;
	private String szTitle;
	private int iSeason;
	private ArrayList<Integer> alCaseNumbers;
	private boolean bTV;
	private String szURL;

	protected static final long serialVersionUID = 1L;


	public long getId()
	{

		return id;

	}


	public void setId(long lID)
	{

		this.id = lID;
		return;

	}


	public String getTitle()
	{

		return szTitle;

	}


	public void setTitle(String szTitle)
	{

		this.szTitle = szTitle;
		return;

	}


	public int getSeason()
	{

		return iSeason;

	}


	public void setSeason(int iSeason)
	{

		this.iSeason = iSeason;
		return;

	}


	public ArrayList<Integer> getCaseNumbers()
	{

		return alCaseNumbers;

	}


	public void setCaseNumbers(ArrayList<Integer> alCaseNumbers)
	{

		this.alCaseNumbers = alCaseNumbers;
		return;

	}


	public boolean getTv()
	{

		return bTV;

	}


	public void setTv(boolean bTV)
	{

		this.bTV = bTV;
		return;

	}


	public String getUrl()
	{

		return szURL;

	}


	public void setUrl(String szURL)
	{

		this.szURL = szURL;
		return;

	}


	/**
	 * Pushes one indent entry, writes six labelled values each followed by a newline, then pops
	 * the entry again so the caller's indent is unchanged. A season above 0 is shown as its
	 * number, so 2 prints "2"; 0 or below is replaced by the not-seasonal resource text.
	 */
	public void formatData(FmtIndentedStringBuffer szb, String szIndent, int iIndent)
	{

		String szWork;
		szb.pushIndentEntry(szIndent, iIndent);
		FmtMisc.formatObject(FmtRes.locateResource("%ID").getResource(), null, 0, //
			new Long(getId()), szb, "  ", 1);
		szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%OfferingTitle").getResource(), //
			null, 0, getTitle(), szb, "  ", 1);
		szb.appendNoIndent("\n");
		{
			int iSeason = getSeason();
			if (iSeason > 0)
				szWork = Integer.toString(iSeason);
			else
				szWork = FmtRes.locateResource("%OfferingNotSeasonal").getResource();
			FmtMisc.formatObject(FmtRes.locateResource("%OfferingSeason").getResource(), //
				null, 0, szWork, szb, "  ", 1);
		}
		szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%OfferingCaseNumbers").getResource(), //
			null, 0, getCaseNumbers(), szb, "  ", 1);
		szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%OfferingTV").getResource(), //
			null, 0, new Boolean(getTv()), szb, "  ", 1);
		szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%OfferingIMDBURL").getResource(), //
			null, 0, getUrl(), szb, "  ", 1);
		szb.appendNoIndent("\n");
		szb.popIndentEntry();
		return;

	}


	public String toString()
	{

		// A fresh buffer with a null indent and level 0 gives output that starts at the left
		// margin.
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		formatData(szb, null, 0);
		return szb.toString();

	}

}
