/*
 * Stores, lists, deletes and formats DVD titles and actors through a container-supplied
 * EntityManager, and fills a title's actor set by fetching its credits page and scraping the cast
 * links. setSessionContext sets eMgr, so the container must call it before any data method runs.
 * addDVDData calls obtainActors with NOCOMMIT and merges the title itself afterwards. obtainActors
 * links both sides: each actor gets the title key, and the title gets each actor's name key.
 */
package org.renvotro.dbutils.DVD;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.renvotro.ejb.EJBCommon;
import org.renvotro.format.FmtIndentedStringBuffer;

public class DBUtDVDSessionBeanImpl implements DBUtDVDSessionBeanIntf,
											   SessionBean
	{
	private SessionContext sCtx;
	private static InitialContext jndiContext = EJBCommon.obtainJNDIContext();
	/**
	 * Set only in setSessionContext; every query, find, merge and remove in this bean goes through
	 * it.
	 */
	private EntityManager eMgr;
	
	private static HashSet<String> hsRoman = new HashSet<String>(20);
	
	static
		{
		hsRoman.add("I");
		hsRoman.add("II");
		hsRoman.add("III");
		hsRoman.add("IV");
		hsRoman.add("V");
		hsRoman.add("VI");
		hsRoman.add("VII");
		hsRoman.add("VIII");
		hsRoman.add("IX");
		hsRoman.add("X");
		hsRoman.add("XI");
		hsRoman.add("XII");
		hsRoman.add("XIII");
		hsRoman.add("XIV");
		hsRoman.add("XV");
		hsRoman.add("XVI");
		hsRoman.add("XVII");
		hsRoman.add("XVIII");
		hsRoman.add("XIX");
		hsRoman.add("XX");
		}

	/**
	 * Passed as bCommit to obtainActors: COMMIT makes it merge the title, NOCOMMIT leaves the
	 * merge to the caller.
	 */
	public final static boolean COMMIT = true;
	public final static boolean NOCOMMIT = false;

	// **Use implicit no-arg constructor
	
	@SuppressWarnings("unchecked")
	@Override
	public List<DBUtDVDTitleEntityBean> obtainDVDData()
		{

		// JPQL over the title entity, so it returns every stored title sorted alphabetically by
		// title.
		String szQuery = "SELECT dvd FROM DBUtDVDTitleEntityBean AS dvd "
					   + "ORDER BY dvd.title ASC";
		Query query = eMgr.createQuery(szQuery);
		return (List<DBUtDVDTitleEntityBean>)query.getResultList();
		}

	@SuppressWarnings("unchecked")
	@Override
	public List<DBUtDVDActorEntityBean> obtainActorData()
		{

		// Sorts by last name, then by first name within the same last name.
		String szQuery = "SELECT actor FROM DBUtDVDActorEntityBean AS actor "
					   + "ORDER BY actor.lastName, actor.firstName ASC";
		Query query = eMgr.createQuery(szQuery);
		return (List<DBUtDVDActorEntityBean>)query.getResultList();
		}

	@Override
	public void replaceTitle(long lID, DBUtDVDTitleEntityBean dvdEntity) 
		{
		DBUtDVDTitleEntityBean dvdEntityOld;
		
		// A non-null entity is merged as a new or updated title and lID is not used; only a null
		// entity removes the stored title with id lID, if one exists.
		if (dvdEntity != null)
			{
			addDVDData(dvdEntity);
			}
		else
			{
			if ((dvdEntityOld = eMgr.find(DBUtDVDTitleEntityBean.class, lID)) != null)
				{
				eMgr.remove(dvdEntityOld);
				}
			
			}
		}

	@Override
	public void addDVDData(List<DBUtDVDTitleEntityBean> listEntries)
		{
		
		// A null or empty list is a no-op.
		if ((listEntries == null) || (listEntries.size() == 0)) {return;}
		
		Iterator<DBUtDVDTitleEntityBean> itEntries = listEntries.iterator();
		while (itEntries.hasNext())
			{

			DBUtDVDTitleEntityBean dvdEntity = itEntries.next();
			
			dvdEntity.setId(0); // **A new row: the old id may be another title's here
			// Each entry goes through the single-title path, so titles with no actors have them
			// scraped before the merge.
			addDVDData(dvdEntity);
			}
		return;
		}
	
	@Override
	public void addDVDData(DBUtDVDTitleEntityBean dvdEntity)
		{
		
		// Actors are scraped only when the title has none, and obtainActors is told not to merge
		// because the merge follows here.
		if (dvdEntity == null) {return;}
		
		// Go get actors (if not provided) and cross reference to DVD title
		//   and DVD title to actors
		if (dvdEntity.getActors().size() == 0)
			{
			obtainActors(dvdEntity, NOCOMMIT);
			}
		
		// **Now attach it...
		eMgr.merge(dvdEntity);
		
		return;
		}

	@Override
	public void addActorData(List<DBUtDVDActorEntityBean> listEntries)
		{
		
		if ((listEntries == null) || (listEntries.size() == 0)) {return;}
		
		Iterator<DBUtDVDActorEntityBean> itEntries = listEntries.iterator();
		while (itEntries.hasNext())
			{

			DBUtDVDActorEntityBean dvdEntity = itEntries.next();
			
			// merge inserts actors whose id is not stored yet and updates the rest.
			eMgr.merge(dvdEntity); // **Merge into entity manger
			}
		return;
		}

	@Override
	public void deleteDVDData(List<DBUtDVDTitleEntityBean> listEntries)
		{
		
		if ((listEntries == null) || (listEntries.size() == 0)) {return;}
		
		Iterator<DBUtDVDTitleEntityBean> itEntries = listEntries.iterator();
		while (itEntries.hasNext())
			{

			// remove needs a managed instance, so each entry is looked up again by id; entries
			// with no stored row are skipped.
			DBUtDVDTitleEntityBean dvdEntity = eMgr.find(DBUtDVDTitleEntityBean.class, itEntries.next().getId());
			
			if (dvdEntity != null) eMgr.remove(dvdEntity); // **Delete from data store
			}
		return;
		}

	@Override
	public void deleteActorData(List<DBUtDVDActorEntityBean> listEntries)
		{
		
		if ((listEntries == null) || (listEntries.size() == 0)) {return;}
		
		Iterator<DBUtDVDActorEntityBean> itEntries = listEntries.iterator();
		while (itEntries.hasNext())
			{

			// Same lookup-then-remove pattern as for titles, keyed by the actor's id.
			DBUtDVDActorEntityBean dvdEntity = eMgr.find(DBUtDVDActorEntityBean.class, itEntries.next().getId());
			
			if (dvdEntity != null) eMgr.remove(dvdEntity); // **Delete from data store
			}
		return;
		}

	@Override
	public FmtIndentedStringBuffer formatTitle(long lID, 
											   FmtIndentedStringBuffer szb, 
											   String szIndent, 
											   int iIndent)
		{
		
		DBUtDVDTitleEntityBean dvdEntity;
		// An unknown id raises IllegalArgumentException; otherwise the title writes itself into
		// the caller's buffer, and that same buffer is returned.
		if ((dvdEntity = eMgr.find(DBUtDVDTitleEntityBean.class, lID)) == null)
			{throw new IllegalArgumentException();}
		
		dvdEntity.formatData(szb, szIndent, iIndent);
		
		return szb;		
		}
	
	public void obtainActors(DBUtDVDTitleEntityBean dvdTitleEntity, boolean bCommit) 
		{
		String szToken1 = null, szToken2 = null, szToken3 = null, szToken4 = null; 
		int iIndex, iIndexFinal, iIndexEnd;
		String szTitleKey;
		
		String szNameKey;
		String szActualName;
		
		byte aBytes[] = new byte[8192];
		InputStream is = null;
		String szCastResponse;
		
		szTitleKey = dvdTitleEntity.getTitleKey();
		
		// Don't perform a search unless it has a URL
		String szURL;
		// Titles without a non-blank URL are left untouched, as are titles that already have
		// actors.
		if ((szURL = dvdTitleEntity.getUrl()) == null ||
			(szURL = szURL.trim()).length() == 0)
			{return;}
		
		// Bail out if we already obtained the actors
		if (dvdTitleEntity.getActors().size() > 0) {return;}
		
		try 
			{
			// "fullcredits" is appended to the untrimmed URL. Any exception in this block,
			// including the protocol check, reaches the caller wrapped in a RuntimeException.
			URL url = new URL(dvdTitleEntity.getUrl()+"fullcredits");
			String szProtocol = url.getProtocol();
			if (!"http".equalsIgnoreCase(szProtocol) && !"https".equalsIgnoreCase(szProtocol))
				{
				throw new IllegalArgumentException("Unsupported URL protocol: " + szProtocol);
				}
			URLConnection urlConn = url.openConnection();
			
			urlConn.setRequestProperty("User-Agent", 
									      "Mozilla/5.0"); 
			urlConn.connect();
			is = (InputStream)urlConn.getContent();				
		
			// Read URL into byte array
			int iLength;
			ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
			// Reads in 8192-byte chunks until read returns -1, then decodes the bytes with the
			// platform default charset.
			while ((iLength = is.read(aBytes)) >= 0) {bos.write(aBytes, 0, iLength);}
			bos.close();
			szCastResponse = new String(bos.toByteArray());
			}
		catch(Exception eE) {throw new RuntimeException(eE);}
		finally {if (is != null) try {is.close();} catch(Exception eE) {}}
	
		// Should have it as a string
		// Search for actors
		iIndex = szCastResponse.indexOf("glossary/C#cast");
		// Two page markers are tried. A page with neither raises IllegalStateException.
		if (iIndex < 0)
			{
			iIndex = szCastResponse.indexOf("<a name=\"cast\">");
			if (iIndex < 0)
				{
				throw new IllegalStateException(); // **No actors
				}	
			}
		
		// Both markers are 15 characters long, so this skips exactly past whichever one was found.
		szCastResponse = szCastResponse.substring(iIndex+15);
		
		// Scanning stops when no link remains or the next "</table>" comes before the next link,
		// which bounds parsing to the cast table.
		while (((iIndex = szCastResponse.indexOf("<a")) >= 0) &&
			   ((iIndexFinal = szCastResponse.indexOf("</table>")) > iIndex))
			{
			
			szCastResponse = szCastResponse.substring(iIndex); // Reduce string
			iIndex = szCastResponse.indexOf("href=");
			
			// Skips the six characters href=" so the text starts at the link target. Links not
			// under /name are passed over.
			szCastResponse = szCastResponse.substring(iIndex+6);
			if (!szCastResponse.startsWith("/name")) {continue;}
			
			// Extract url
			szCastResponse = szCastResponse.substring(6);
			iIndex = szCastResponse.indexOf("\"");
			// Drops "/name/" and ends the key one character before the closing quote, so nm123/"
			// yields nm123. The key is both the actor id and the entry stored in the title's actor
			// set.
			szNameKey = szCastResponse.substring(0, iIndex-1);
			
			// get to name
			szCastResponse = szCastResponse.substring(iIndex+1);
			iIndex = szCastResponse.indexOf('>');
			szCastResponse = szCastResponse.substring(iIndex+1);
			// A link whose text starts with a tag, or whose text is empty, is not an actor name
			// and is skipped.
			if (szCastResponse.startsWith("<")) {continue;}
			
			// Now get to the actual text
			iIndexEnd = szCastResponse.indexOf("<");
			szActualName = szCastResponse.substring(0, iIndexEnd);
			if (szActualName.length() == 0) {continue;}
				
			// **Find it in the database
			DBUtDVDActorEntityBean dvdActorEntity;
			// Actors already stored keep their names; only new ones are split from the link text.
			if ((dvdActorEntity =  eMgr.find(DBUtDVDActorEntityBean.class, szNameKey)) == null)
				{
				// Not found, so add it
				dvdActorEntity = new DBUtDVDActorEntityBean();
				dvdActorEntity.setId(szNameKey);
			
				StringTokenizer sTok = new StringTokenizer(szActualName);
				szToken1 = szToken2 = szToken3 = szToken4 = null;
				szToken1 = sTok.nextToken();
				if (sTok.hasMoreTokens()) {szToken2 = sTok.nextToken();}
				if (sTok.hasMoreTokens()) {szToken3 = sTok.nextToken();}
				if (sTok.hasMoreTokens()) {szToken4 = sTok.nextToken();}
				
				// Example: "Robert Downey Jr." has three tokens and "Jr." is a qualifier, so it
				// becomes first Robert, last Downey, qualifier Jr., with no middle name. Four
				// tokens without a qualifier put the two middle tokens together as the middle
				// name.
				if (szToken4 != null) // **First Middle Last Qualifier or First Last Middle Qualifier
					{
					if (isQualifier(szToken4))
						{
						dvdActorEntity.setQualifier(szToken4);
						dvdActorEntity.setLastName(szToken3);
						dvdActorEntity.setMiddleName(szToken2);
						}
					else
						{
						dvdActorEntity.setLastName(szToken4);
						dvdActorEntity.setMiddleName(szToken2+" "+szToken3);
						}
					dvdActorEntity.setFirstName(szToken1);
					}
				else if (szToken3 != null) // **First Middle Last or Last middle First or First Last Qualifier
					{
					if (isQualifier(szToken3))
						{
						dvdActorEntity.setQualifier(szToken3);
						dvdActorEntity.setLastName(szToken2);
						}
					else
						{
						dvdActorEntity.setLastName(szToken3);
						dvdActorEntity.setMiddleName(szToken2);
						}
					dvdActorEntity.setFirstName(szToken1);
					}
				else if (szToken2 != null) // **First Last or First Qualifier
					{
					// With a qualifier and only two tokens, the first token becomes the last name
					// and no first name is set.
					if (isQualifier(szToken2))
						{
						dvdActorEntity.setQualifier(szToken2);
						dvdActorEntity.setLastName(szToken1);
						}
					else
						{
						dvdActorEntity.setLastName(szToken2);
						dvdActorEntity.setFirstName(szToken1);
						}
					}
				else // ** Single name or Qualifier
					{
					dvdActorEntity.setLastName(szToken1);
					}
			
				}
			
			// Cross reference titles
			HashSet<String> hsTitles = dvdActorEntity.getTitles(); 
			// The title key is added to the actor and the name key to the title, so both sides
			// reference each other. A HashSet keeps repeated cast links from duplicating entries.
			if (!hsTitles.contains(szTitleKey)) hsTitles.add(szTitleKey);
			dvdActorEntity.setTitles(hsTitles);
			
			// And make sure it's merged with the entity manager
			eMgr.merge(dvdActorEntity);
			
			// Cross reference actor to title
			HashSet<String> hsActors = dvdTitleEntity.getActors(); 
			if (!hsActors.contains(szNameKey)) hsActors.add(szNameKey);
			dvdTitleEntity.setActors(hsActors);
			} 
		
		// Without COMMIT the actor set is changed only on the in-memory title, and the caller must
		// merge it.
		if (bCommit)
			{
			eMgr.merge(dvdTitleEntity);
			}
		
		return;
		}

	@Override
	public boolean isQualifier(String szToken)
		{
		
		// (xyz)
		if (szToken.startsWith("(")) {return true;}
		
		// Roman Numeral
		if (hsRoman.contains(szToken)) return true;
		
		if (szToken.equals("Jr") ||
			szToken.equals("Jr.") ||
			szToken.equals("Sr") ||
			szToken.equals("Sr.")) return true;
		
		return false;
		}

	protected static final long serialVersionUID = 1;
	
	@Override
	public void ejbActivate() {;}
	@Override
	public void ejbPassivate() {;}
	@Override
	public void ejbRemove() {;}
	@Override
	public void setSessionContext(SessionContext cCtx) 
		{
		sCtx = cCtx;
		
		// Resolves the EntityManager from the bean's environment under persistence/GlobalEM.
		eMgr = (EntityManager)sCtx.lookup("persistence/GlobalEM"); 
		}

	}
