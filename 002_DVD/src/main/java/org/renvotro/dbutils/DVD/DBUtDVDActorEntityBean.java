/*
 * Holds one actor's identifier, name parts, qualifier and a set of title keys, and renders them as
 * labelled text lines. formatData writes each field under a label looked up through FmtRes, and
 * toString runs it on a fresh buffer at no indent. The title set is what
 * DBUtDVDDiskTitleScreen.matches checks to link an actor to a title.
 */
package org.renvotro.dbutils.DVD;

import java.io.Serializable;
import java.util.HashSet;

import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

/**
 * Container class whose function is to encapsulate an actor.
 * 
 */

public class DBUtDVDActorEntityBean implements Serializable
{
	private String                id;
	private String                szLastName;
	private String                szMiddleName;
	private String                szFirstName;
	private String                szQualifier;
	/**
	 * Starts as an empty set, so getTitles().contains works on a new bean. getTitles returns this
	 * same set, so a caller adding to it changes the bean, and setTitles keeps the set it is given
	 * rather than copying it.
	 */
	private HashSet<String>       hsTitles       = new HashSet<String>();
	
	protected static final long serialVersionUID = 1L;

	public String getId()
	{
		return id;
	}

	public void setId(String szID)
	{
		this.id = szID;
	}

	public String getLastName()
	{
		return szLastName;
	}

	public void setLastName(String szLastName)
	{
		this.szLastName = szLastName;
	}

	public String getMiddleName()
	{
		return szMiddleName;
	}

	public void setMiddleName(String szMiddleName)
	{
		this.szMiddleName = szMiddleName;
	}

	public String getFirstName()
	{
		return szFirstName;
	}

	public void setFirstName(String szFirstName)
	{
		this.szFirstName = szFirstName;
	}

	public String getQualifier()
	{
		return szQualifier;
	}

	public void setQualifier(String szQualifier)
	{
		this.szQualifier = szQualifier;
	}

	public HashSet<String> getTitles() {
		return hsTitles;
	}

	public void setTitles(HashSet<String> hsTitles) 
	{
		this.hsTitles = hsTitles;
	}

	/**
	 * Writes the fields in a fixed order (ID, first, middle, last, qualifier, titles), one per
	 * line, each at level 1 with a two-space indent. The pushIndentEntry here is matched by the
	 * popIndentEntry at the end, so any new field must go between them.
	 */
	public void formatData(FmtIndentedStringBuffer szb, String szIndent, int iIndent)
	{
		szb.pushIndentEntry(szIndent, iIndent);
		FmtMisc.formatObject(FmtRes.locateResource("%ID").getResource(), null, 0,getId(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%ActorFirstName").getResource(), null, 0,getFirstName(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%ActorMiddleName").getResource(), null, 0,getMiddleName(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%ActorLastName").getResource(), null, 0,getLastName(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%ActorQualifier").getResource(), null, 0,getQualifier(), szb, "  ", 1); szb.appendNoIndent("\n");
		FmtMisc.formatObject(FmtRes.locateResource("%ActorTitles").getResource(), null, 0,getTitles(), szb, "  ", 1); szb.appendNoIndent("\n");
		szb.popIndentEntry();
		
	}

	public String toString()
	{
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		// A null indent and level 0 mean the pushed entry adds no extra indent of its own.
		formatData(szb, null, 0);
		return szb.toString();
	}
}
