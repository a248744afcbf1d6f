/*
 * Key of a title and a season number, compared by title first and then by season.
 */
package org.renvotro.dbutils.DVD;

public class DBUtDVDOfferingKey implements Comparable
{

	String szTitle = null;
	int iSeason = -1;

	/**
	 * Season 0 is hashed like season 1, so those keys share a hash, but equal keys still hash
	 * alike; "A" with season 2 gives "A".hashCode() + 2000.
	 */
	public int hashCode()
	{

		int iSeason;
		if (this.iSeason == 0)
			iSeason = 1;
		else
			iSeason = this.iSeason;
		return szTitle.hashCode() + (1000 * iSeason);

	}


	public boolean equals(Object o)
	{

		if (o instanceof DBUtDVDOfferingKey)
		{
			DBUtDVDOfferingKey oKey = (DBUtDVDOfferingKey) o;
			if (szTitle.equals(oKey.szTitle) && iSeason == oKey.iSeason)
				return true;
		}
		return false;

	}


	/**
	 * Any other type of object throws IllegalArgumentException.
	 */
	public int compareTo(Object o)
	{

		if (o instanceof DBUtDVDOfferingKey)
		{
			int iRC;
			DBUtDVDOfferingKey oKey = (DBUtDVDOfferingKey) o;
			iRC = szTitle.compareTo(oKey.szTitle);
			if (iRC != 0)
				return iRC;
			// Season 3 against season 1 gives 2, so the later season sorts after.
			iRC = iSeason - oKey.iSeason;
			if (iRC != 0)
				return iRC;
			return 0;
		}
		throw new IllegalArgumentException();

	}

}
