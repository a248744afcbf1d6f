/*
 * Business contract for the DVD session bean: listing, adding, replacing, deleting and formatting
 * titles and actors, plus scraping a title's actors. The local and remote views share it
 * unchanged.
 */
package org.renvotro.dbutils.DVD;

import java.util.List;

import org.renvotro.format.FmtIndentedStringBuffer;

public interface DBUtDVDSessionBeanIntf
	{
	
	// Basic accessor
	public List<DBUtDVDTitleEntityBean> obtainDVDData();
	public List<DBUtDVDActorEntityBean> obtainActorData();

	// Basic mutator
	public void replaceTitle(long lID, DBUtDVDTitleEntityBean dvdEntity);
	public void addDVDData(List<DBUtDVDTitleEntityBean> listEntries);
	public void addDVDData(DBUtDVDTitleEntityBean dvdEntity);
	public void addActorData(List<DBUtDVDActorEntityBean> listEntries);
	public void deleteDVDData(List<DBUtDVDTitleEntityBean> listEntries);
	public void deleteActorData(List<DBUtDVDActorEntityBean> listEntries);

	// Additional services
	public FmtIndentedStringBuffer formatTitle(long lID, 
											   FmtIndentedStringBuffer szb, 
											   String szIndent, 
											   int iIndent);

	/**
	 * bCommit decides whether the title is merged after its actor set is filled.
	 */
	public void obtainActors(DBUtDVDTitleEntityBean dvdTitleEntity, boolean bCommit);
	/**
	 * Decides whether a name token is a suffix rather than part of the name.
	 */
	public boolean isQualifier(String szToken);
	}
