/*
 * Writes every title and then every actor from the session bean into two files of serialized
 * objects, one object per entity, for DBUtDVDRestoreDiskInfo to read back. The first argument
 * names the files, and the properties file is loaded but not read.
 */
package org.renvotro.dbutils.DVD;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.renvotro.ejb.EJBCommon;

public class DBUtDVDSaveDiskInfo
{

	protected static final long serialVersionUID = 1L;


	public static void main(String[] args)
		throws Exception
	{

		DBUtDVDSessionBeanIntf sBean;

		String szKey = null;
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
		Object oWork = jndiContext.lookup("dvd/" + EJBCommon.toBean("DBUtDVDSession") + "/remote");
		sBean = (DBUtDVDSessionBeanIntf) //
			PortableRemoteObject.narrow(oWork, DBUtDVDSessionBeanIntf.class);
		{
			// With "backup" the files are "backup.titles" and "backup.actors"; an existing file is
			// overwritten.
			String szFileName = args[0] + ".titles";
			FileOutputStream fos = new FileOutputStream(szFileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			{
				List<DBUtDVDTitleEntityBean> listTitles = sBean.obtainDVDData();
				Iterator<DBUtDVDTitleEntityBean> itTitles = listTitles.iterator();
				while (itTitles.hasNext())
				{
					DBUtDVDTitleEntityBean dvdTitleEntity = itTitles.next();
					// No count or end marker is written, so a reader must stop at end of file.
					oos.writeObject(dvdTitleEntity);
				}
			}
			// Closing the object stream flushes it and closes the file stream beneath it.
			oos.close();
		}
		{
			String szFileName = args[0] + ".actors";
			FileOutputStream fos = new FileOutputStream(szFileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			{
				// Actors are fetched only after the title file is closed.
				List<DBUtDVDActorEntityBean> listActors = sBean.obtainActorData();
				Iterator<DBUtDVDActorEntityBean> itActors = listActors.iterator();
				while (itActors.hasNext())
				{
					DBUtDVDActorEntityBean dvdActorEntity = itActors.next();
					oos.writeObject(dvdActorEntity);
				}
			}
			oos.close();
		}
		return;

	}

}
