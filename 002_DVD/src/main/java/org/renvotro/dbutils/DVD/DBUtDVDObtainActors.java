/*
 * Standalone tool that looks up the DVD session bean, reads every title and asks the bean to
 * obtain actors for each title whose actor list is empty. The properties file is loaded but not
 * read. Titles are handled one at a time in the order the bean returns them.
 */
package org.renvotro.dbutils.DVD;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.renvotro.ejb.EJBCommon;

public class DBUtDVDObtainActors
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
			List<DBUtDVDTitleEntityBean> listTitles = sBean.obtainDVDData();
			Iterator<DBUtDVDTitleEntityBean> itTitles = listTitles.iterator();
			while (itTitles.hasNext())
			{
				DBUtDVDTitleEntityBean dvdTitleEntity = itTitles.next();
				// Titles that already have actors are skipped, so a rerun only covers titles still
				// without them.
				if (dvdTitleEntity.getActors().size() == 0)
				{
					// Waits two seconds before each request, so a run over 30 titles without
					// actors takes at least 60 seconds.
					Thread.sleep(2000);
					System.out.println("Getting actors for " + dvdTitleEntity.getTitle() + //
						" with title key " + dvdTitleEntity.getTitleKey());
					sBean.obtainActors(dvdTitleEntity, true);
				}
			}
		}
		return;

	}

}
