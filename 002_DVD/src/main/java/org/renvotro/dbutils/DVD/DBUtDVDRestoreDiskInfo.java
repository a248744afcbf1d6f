/*
 * Restores titles and actors from two files of serialized objects named by the first argument, in
 * the form DBUtDVDSaveDiskInfo writes them. For each file it reads objects until end of file, then
 * has the session bean delete those entries and add them again. The title file is fully sent
 * before the actor file is opened, and the properties file is loaded but not read.
 */
package org.renvotro.dbutils.DVD;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.renvotro.ejb.EJBCommon;

public class DBUtDVDRestoreDiskInfo
{

	protected static final long serialVersionUID = 1L;


	public static void main(String[] args)
		throws Exception
	{

		Object oWork;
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
		oWork = jndiContext.lookup("dvd/" + EJBCommon.toBean("DBUtDVDSession") + "/remote");
		sBean = (DBUtDVDSessionBeanIntf) //
			PortableRemoteObject.narrow(oWork, DBUtDVDSessionBeanIntf.class);
		{
			// The first argument is required; with "backup" the files read are "backup.titles" and
			// then "backup.actors".
			String szFileName = args[0] + ".titles";
			FileInputStream fis = new FileInputStream(szFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			ArrayList<DBUtDVDTitleEntityBean> listTitles = new ArrayList<DBUtDVDTitleEntityBean>(2048);
			// The file carries no count, so reading stops at the EOFException; an object of
			// another type throws ClassCastException and ends the run.
			for (;;)
			{
				try
				{
					DBUtDVDTitleEntityBean dvdTitleEntity;
					oWork = ois.readObject();
					dvdTitleEntity = (DBUtDVDTitleEntityBean) oWork;
					listTitles.add(dvdTitleEntity);
				}
				catch (EOFException eofE)
				{
					break;
				}
			}
			ois.close();
			// Deleting before adding makes each listed entry replace what the database holds for
			// it.
			sBean.deleteDVDData(listTitles);
			sBean.addDVDData(listTitles);
		}
		{
			// Read the same way as the titles, but only after the titles have been sent.
			String szFileName = args[0] + ".actors";
			FileInputStream fis = new FileInputStream(szFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			ArrayList<DBUtDVDActorEntityBean> listActors = new ArrayList<DBUtDVDActorEntityBean>(2048);
			for (;;)
			{
				try
				{
					DBUtDVDActorEntityBean dvdActorEntity;
					oWork = ois.readObject();
					dvdActorEntity = (DBUtDVDActorEntityBean) oWork;
					listActors.add(dvdActorEntity);
				}
				catch (EOFException eofE)
				{
					break;
				}
			}
			ois.close();
			sBean.deleteActorData(listActors);
			sBean.addActorData(listActors);
		}
		return;

	}

}
