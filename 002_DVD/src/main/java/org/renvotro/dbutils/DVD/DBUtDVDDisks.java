/*
 * Loads every DVD title and actor from a remote session bean into two insertion-ordered maps, then
 * builds a display window that is handed this object. It runs as an applet or, through main,
 * standalone. init looks up the bean, reads the data and creates the display, and start then shows
 * it. Edits go through replaceTitle, which sends one title to the bean and rebuilds both maps from
 * scratch. End events pass from the display to this object, which passes them on to its own
 * listeners; standalone, it is its own listener and exits.
 */
package org.renvotro.dbutils.DVD;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.renvotro.collections.ColIntArrayList;
import org.renvotro.ejb.EJBCommon;
import org.renvotro.event.EvtGeneralEndEvent;
import org.renvotro.event.EvtGeneralEndListener;
import org.renvotro.gui.GUIGUI;

public class DBUtDVDDisks extends Applet implements EvtGeneralEndListener
{

	private DBUtDVDSessionBeanIntf sBean;
	private DBUtDVDDiskDisplay oDisplay;

	private LinkedHashMap<Long, DBUtDVDDiskTitle> lhmTitles;
	private LinkedHashMap<String, DBUtDVDActorEntityBean> lhmActors;

	private boolean bIsApplet = true;
	/**
	 * Set by init or retrieveDiskData when a step fails, since both report errors instead of
	 * throwing; main checks it after init and after start and exits with status 1.
	 */
	private boolean bErrorOccurred = false;
	/**
	 * Created in init only after the data is read, so listeners can be added only once init has
	 * got that far.
	 */
	private Vector<EvtGeneralEndListener> vListeners;

	protected static final long serialVersionUID = 1L;


	public static void main(String[] args) //
		throws IOException
	{

		DBUtDVDDisks oDisks = new DBUtDVDDisks();

		// Holds a key for the current step, so the catch can report which step failed.
		String szKey = null;
		try
		{
			oDisks.bIsApplet = false;
			szKey = "%ErRunningInit()";
			oDisks.init();
			if (oDisks.bErrorOccurred)
				System.exit(1);
			szKey = "%ErRunningStart()";
			oDisks.start();
			if (oDisks.bErrorOccurred)
				System.exit(1);
			// With this object registered, an end event passed on from the display reaches
			// generalEnd with this object as source, which exits with status 0.
			oDisks.addGeneralEndListener(oDisks);
		}
		catch (Throwable tE)
		{
			// If reporting the error itself throws, both stack traces go to stderr, the reporting
			// failure first.
			try
			{
				GUIGUI.showException(szKey, tE);
			}
			catch (Throwable tE2)
			{
				tE2.printStackTrace(System.err);
				System.err.println("\n\n\n...caused by\n\n\n");
				tE.printStackTrace(System.err);
			}
			System.exit(1);
		}
		return;

	}


	public void init()
	{

		String szKey = null;
		lhmTitles = new LinkedHashMap<Long, DBUtDVDDiskTitle>(1024);
		lhmActors = new LinkedHashMap<String, DBUtDVDActorEntityBean>(1024);
		try
		{
			szKey = "%ErRunningSuperInit()";
			super.init();
			szKey = "%LoadingPropertiesFile";
			{
				String szProp = "/org/renvotro/dbutils/DVD/DBUtDVD.properties";
				try (InputStream is = DBUtDVDDisks.class.getResourceAsStream(szProp))
				{
					Properties propDVD = new Properties();
					propDVD.load(is);
				}
			}
			szKey = "%ErGettingInitialContext";
			InitialContext jndiContext = new InitialContext();
			szKey = "%ObtainingEJBRef";
			// The JNDI name is "dvd/", then what EJBCommon.toBean returns for "DBUtDVDSession",
			// then "/remote".
			Object oWork = jndiContext.lookup("dvd/" + EJBCommon.toBean("DBUtDVDSession") + "/remote");
			sBean = (DBUtDVDSessionBeanIntf) //
				PortableRemoteObject.narrow(oWork, DBUtDVDSessionBeanIntf.class);
			szKey = "%ReadingDatabase";
			// Both maps are filled before the display is created and given this object.
			retrieveDiskData();
			vListeners = new Vector<EvtGeneralEndListener>();
			szKey = "%CreatingDisplay";
			oDisplay = new DBUtDVDDiskDisplay(this);
			oDisplay.addGeneralEndListener(this);
			oDisplay.initialize();
		}
		catch (Throwable tE)
		{
			// Failures are shown and flagged, not rethrown, so a caller must check bErrorOccurred;
			// fields set after the failing step stay null.
			GUIGUI.showException(szKey, tE);
			bErrorOccurred = true;
		}
		return;

	}


	public void start()
	{

		// Needs oDisplay from a successful init; when init fails, main exits before calling start.
		oDisplay.setVisible(true);
		return;

	}


	public void stop()
	{

		oDisplay.setVisible(false);
		return;

	}


	public void destroy()
	{

		// oDisplay is null when init failed before creating it.
		if (oDisplay != null)
		{
			oDisplay.shutdown();
		}
		super.destroy();
		return;

	}


	/**
	 * Returns the live map, not a copy; retrieveDiskData clears and refills this same object, so a
	 * held reference sees each reload.
	 */
	public LinkedHashMap<Long, DBUtDVDDiskTitle> getTitles()
	{

		return lhmTitles;

	}


	public LinkedHashMap<String, DBUtDVDActorEntityBean> getActors()
	{

		return lhmActors;

	}


	/**
	 * Clears both maps, then rebuilds titles keyed by id in the order the bean returns them,
	 * wrapping each season bean in a disk season that points back to its title, then fills actors
	 * keyed by their string id. If a step throws, the maps stay partly filled and the error is
	 * shown as fatal.
	 */
	public void retrieveDiskData()
	{

		DBUtDVDDiskTitle oTitle = null;
		try
		{
			lhmTitles.clear();
			lhmActors.clear();
			{
				List<DBUtDVDTitleEntityBean> listTitles = sBean.obtainDVDData();
				Iterator<DBUtDVDTitleEntityBean> itTitles = listTitles.iterator();
				while (itTitles.hasNext())
				{
					DBUtDVDTitleEntityBean dvdEntity = itTitles.next();
					oTitle = new DBUtDVDDiskTitle(this);
					oTitle.lID = dvdEntity.getId();
					oTitle.szTitle = dvdEntity.getTitle();
					oTitle.szTitleKey = dvdEntity.getTitleKey();
					oTitle.szURL = dvdEntity.getUrl();
					{
						ArrayList<DBUtDVDSeason> alSeasons = dvdEntity.getSeasons();
						// Only the array reference is stored, so the title and the entity share
						// one array.
						oTitle.aiCaseNumbers = dvdEntity.getCaseNumbers();
						// With no season list from the bean, oTitle.alSeasons is left as the
						// constructor set it.
						if (alSeasons != null)
						{
							int iLimit = alSeasons.size();
							oTitle.alSeasons = new ArrayList<DBUtDVDDiskSeason>();
							for (int i = 0; i < iLimit; i++)
							{
								DBUtDVDSeason oSeasonBean = alSeasons.get(i);
								DBUtDVDDiskSeason oSeason = new DBUtDVDDiskSeason(oTitle);
								oSeason.iSeason = oSeasonBean.iSeason;
								oSeason.aiCaseNumbers = oSeasonBean.aiCaseNumbers;
								oTitle.alSeasons.add(oSeason);
							}
						}
					}
					// A repeated id replaces the earlier title but keeps the place where that id
					// was first inserted.
					lhmTitles.put(new Long(oTitle.lID), oTitle);
				}
			}
			{
				List<DBUtDVDActorEntityBean> listActors = sBean.obtainActorData();
				Iterator<DBUtDVDActorEntityBean> itActors = listActors.iterator();
				while (itActors.hasNext())
				{
					DBUtDVDActorEntityBean dvdActorEntity = itActors.next();
					lhmActors.put(dvdActorEntity.getId(), dvdActorEntity);
				}
			}
		}
		catch (Throwable tE)
		{
			GUIGUI.showFatalException(tE);
			bErrorOccurred = true;
		}
		return;

	}


	/**
	 * Sends the edited title to the server, then reloads everything. Title objects held from
	 * before this call are no longer in the maps. A title sent with id 0 gets the id it was stored
	 * under, the one id the reload brings that was not there before.
	 */
	public void replaceTitle(DBUtDVDDiskTitle oOldTitle, DBUtDVDDiskTitle oNewTitle)
	{

		DBUtDVDTitleEntityBean dvdEntityNew = null;
		String szTitle;
		long lID;
		// The old id is kept only when the old title has a non-blank name; a null old title, a
		// null name or a name like "  " all give id 0.
		if (oOldTitle != null && oOldTitle.szTitle != null)
		{
			szTitle = oOldTitle.szTitle.trim();
			if (szTitle.length() != 0)
			{
				lID = oOldTitle.lID;
			}
			else
			{
				lID = 0;
			}
		}
		else
		{
			lID = 0;
		}
		if (oNewTitle != null)
		{
			dvdEntityNew = new DBUtDVDTitleEntityBean();
			dvdEntityNew.setId(lID);
			dvdEntityNew.setTitle(oNewTitle.szTitle);
			// Replaced below by the combined season case numbers whenever the new title has
			// seasons.
			dvdEntityNew.setCaseNumbers(oNewTitle.aiCaseNumbers);
			{
				String szURL;
				if ((szURL = oNewTitle.szURL) != null)
				{
					// URL and title key are set together and only for a URL that is non-blank
					// after trimming; otherwise the entity leaves both unset.
					if ((szURL = szURL.trim()).length() > 0)
					{
						dvdEntityNew.setUrl(szURL);
						dvdEntityNew.setTitleKey(oNewTitle.szTitleKey);
					}
				}
			}
			if (oNewTitle.alSeasons != null)
			{
				// Gathers every season's case numbers into one array and sorts it ascending;
				// seasons holding {5, 1} and {3} give the title case numbers {1, 3, 5}.
				ColIntArrayList cial = new ColIntArrayList();
				int iLimit = oNewTitle.alSeasons.size();
				ArrayList<DBUtDVDSeason> alSeasons = new ArrayList<DBUtDVDSeason>(iLimit);
				for (int i = 0; i < iLimit; i++)
				{
					DBUtDVDDiskSeason oSeason = oNewTitle.alSeasons.get(i);
					DBUtDVDSeason dvdSeason = new DBUtDVDSeason();
					dvdSeason.iSeason = oSeason.iSeason;
					dvdSeason.aiCaseNumbers = oSeason.aiCaseNumbers;
					cial.addAll(oSeason.aiCaseNumbers);
					alSeasons.add(dvdSeason);
				}
				int[] aiCaseNumbers = cial.toTrimmedArray();
				Arrays.sort(aiCaseNumbers);
				dvdEntityNew.setCaseNumbers(aiCaseNumbers);
				dvdEntityNew.setSeasons(alSeasons);
			}
		}
		// When oNewTitle is null, the bean gets the id with a null entity.
		sBean.replaceTitle(lID, dvdEntityNew);
		// The ids are copied before the reload, so the ids that are new afterwards can be found.
		ArrayList<Long> alOldIDs = new ArrayList<Long>(lhmTitles.keySet());
		retrieveDiskData();
		// If the reload brings several new ids, the last one in map order is assigned.
		if ((oNewTitle != null) && (lID == 0))
			for (Long oID : lhmTitles.keySet())
				if (!alOldIDs.contains(oID))
					oNewTitle.lID = oID.longValue();
		return;

	}


	public void generalEnd(EvtGeneralEndEvent geEvent)
	{

		Object oSource;
		// Events from the display are passed on to this object's listeners; an event from this
		// object itself ends the program.
		if ((oSource = geEvent.getSource()) instanceof DBUtDVDDiskDisplay)
			fireGeneralEndEvent();
		else if (oSource instanceof DBUtDVDDisks)
			System.exit(0);
		return;

	}


	public void addGeneralEndListener(EvtGeneralEndListener l)
	{

		// Adding a listener that is already present does nothing.
		if (!vListeners.contains(l))
			vListeners.addElement(l);
		return;

	}


	public void removeGeneralEndListener(EvtGeneralEndListener l)
	{

		if (vListeners.contains(l))
			vListeners.removeElement(l);
		return;

	}


	@SuppressWarnings("unchecked")
	public void fireGeneralEndEvent()
	{

		EvtGeneralEndListener l;
		EvtGeneralEndEvent evt = new EvtGeneralEndEvent(this);
		Vector<EvtGeneralEndListener> vWork;
		synchronized (this)
		{
			// The copy is made under the lock, so listeners added or removed during delivery do
			// not change this pass.
			vWork = (Vector<EvtGeneralEndListener>) vListeners.clone();
		}
		int iCount = vWork.size();
		if (iCount > 0)
		{
			for (int i = 0; i < iCount; i++)
			{
				l = vWork.elementAt(i);
				l.generalEnd(evt);
			}
		}
		return;

	}

}
