package org.renvotro.dbutils.DVD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JTextField;

/**
 * One title of the catalogue as the window holds it, with its case numbers and its seasons. clone
 * gives the copy its own season objects, so edits of the seasons do not reach the copy.
 */
public class DBUtDVDDiskTitle implements Cloneable
{
	/*
	 * The program to which this title belongs
	 */
	DBUtDVDDisks oDisks;
	/*
	 * The database id of the title, 0 for a title not yet stored
	 */
	long lID;
	/*
	 * The name of the title, its key and its URL
	 */
	String szTitle;
	String szTitleKey;
	String szURL;
	/*
	 * The cases associated with this title
	 */
	int[] aiCaseNumbers;
	/*
	 * The seasons of this title, null for a title without seasons
	 */
	ArrayList<DBUtDVDDiskSeason> alSeasons;
	/*
	 * The text component display object that holds the cases of this title, if any
	 */
	JTextField oAssociated;

	public DBUtDVDDiskTitle(DBUtDVDDisks oDisks)
	{
		this.oDisks = oDisks;
	}

	/**
	 * The copy shares the case array and the associated field, but holds a season list of its own
	 * whose seasons point at the copy.
	 */
	public Object clone()
	{
		DBUtDVDDiskTitle oTitle = null;
		try
		{
			oTitle = (DBUtDVDDiskTitle) super.clone();
		}
		catch (Throwable tE)
		{
			return null;
		}
		if (this.alSeasons != null)
		{
			oTitle.alSeasons = new ArrayList<DBUtDVDDiskSeason>(this.alSeasons.size());
			for (DBUtDVDDiskSeason oSeason : this.alSeasons)
			{
				DBUtDVDDiskSeason oSeasonCopy = (DBUtDVDDiskSeason) oSeason.clone();
				oSeasonCopy.oTitle = oTitle;
				oTitle.alSeasons.add(oSeasonCopy);
			}
		}
		return oTitle;
	}

	/**
	 * Equality uses the name, key, URL, case numbers and seasons; oDisks, lID and oAssociated are
	 * ignored. Two null values count as equal.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof DBUtDVDDiskTitle))
		{
			return false;
		}
		DBUtDVDDiskTitle oTitle = (DBUtDVDDiskTitle) o;
		return Objects.equals(this.szTitle, oTitle.szTitle)
			&& Objects.equals(this.szTitleKey, oTitle.szTitleKey)
			&& Objects.equals(this.szURL, oTitle.szURL)
			&& Arrays.equals(this.aiCaseNumbers, oTitle.aiCaseNumbers)
			&& Objects.equals(this.alSeasons, oTitle.alSeasons);
	}

	/**
	 * The name of the title, as the tree shows it.
	 */
	public String toString()
	{
		return this.szTitle;
	}
}
