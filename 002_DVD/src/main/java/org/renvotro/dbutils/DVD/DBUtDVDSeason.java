/*
 * One season of a title: its number and its case numbers. The back reference to the title and the
 * associated text field are transient, so they are not serialized, and equals and hashCode ignore
 * them. toString shows the case numbers as ranges.
 */
package org.renvotro.dbutils.DVD;

import java.io.Serializable;
import java.util.Arrays;

import javax.swing.JTextField;

import org.renvotro.format.FmtCnv;

public class DBUtDVDSeason implements Cloneable, Serializable
{

	transient DBUtDVDTitleEntityBean oTitle;
	int iSeason;
	int[] aiCaseNumbers;
	transient JTextField oAssociated;

	protected static final long serialVersionUID = 1L;


	/**
	 * Shallow copy, so the clone shares aiCaseNumbers with this object; returns null if
	 * super.clone throws.
	 */
	public Object clone()
	{

		Object oSeason = null;
		try
		{
			oSeason = super.clone();
		}
		catch (Throwable tE)
		{
		}
		return oSeason;

	}


	public boolean equals(Object o)
	{

		DBUtDVDSeason oSeason;

		if (!(o instanceof DBUtDVDSeason))
			return false;
		oSeason = (DBUtDVDSeason) o;
		if (iSeason != oSeason.iSeason)
			return false;
		// Unequal when exactly one of the two arrays is null; two null arrays count as equal.
		if ((aiCaseNumbers == null) ^ (oSeason.aiCaseNumbers == null))
			return false;
		if (aiCaseNumbers != null)
			if (!Arrays.equals(aiCaseNumbers, oSeason.aiCaseNumbers))
				return false;
		return true;

	}


	public int hashCode()
	{

		// Arrays.hashCode gives 0 for a null array, which matches equals treating two null arrays
		// as equal.
		return 31 * iSeason + Arrays.hashCode(aiCaseNumbers);

	}


	public String toString()
	{

		StringBuffer szb = new StringBuffer();
		szb.append("Season ");
		szb.append(Integer.toString(iSeason));
		szb.append(" (");
		szb.append(FmtCnv.rangeArrayToRangeList(FmtCnv.arrayToRangeArray(aiCaseNumbers)));
		szb.append(')');
		return szb.toString();

	}

}
