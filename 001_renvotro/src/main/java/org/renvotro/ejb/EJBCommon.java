package org.renvotro.ejb;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/***************************************************************************************
 * The naming rules of the EJB conventions. An implementation class XxxImpl gives the
 * base name Xxx, whose interfaces are XxxIntf, XxxLocal and XxxRemote. A bean name ends
 * in Bean; an entity bean's in EntityBean, a message-driven bean's in MessageBean and a
 * stateful session bean's in StatefulSessionBean. The rules work on simple and
 * qualified class names and on file paths alike.
 ***************************************************************************************/
public class EJBCommon
{
	private static final String szImpl = "Impl";
	private static final String szBean = "Bean";

	/**************************************************************************************
	 * @param  szName  a class name or path
	 * @return boolean true when it names an implementation class
	 *************************************************************************************/
	public static boolean isImpl(String szName)
	{
		return szName.endsWith(szImpl);
	}

	/**************************************************************************************
	 * @param  szName  an implementation class name or path, ending in Impl
	 * @return String  the base name, without Impl
	 *************************************************************************************/
	public static String fromImpl(String szName)
	{
		return removeSuffix(szName, szImpl);
	}

	/**************************************************************************************
	 * @param  szBase  a base name
	 * @return String  the name of its business interface
	 *************************************************************************************/
	public static String toIntf(String szBase)
	{
		return szBase + "Intf";
	}

	/**************************************************************************************
	 * @param  szBase  a base name
	 * @return String  the name of its local interface
	 *************************************************************************************/
	public static String toLocal(String szBase)
	{
		return szBase + "Local";
	}

	/**************************************************************************************
	 * @param  szBase  a base name
	 * @return String  the name of its remote interface
	 *************************************************************************************/
	public static String toRemote(String szBase)
	{
		return szBase + "Remote";
	}

	/**************************************************************************************
	 * @param  szName  a name
	 * @return String  the bean name: the name with Bean added unless it ends in Bean
	 *************************************************************************************/
	public static String toBean(String szName)
	{
		return szName.endsWith(szBean) ? szName : szName + szBean;
	}

	/**************************************************************************************
	 * @param  szName  a bean name
	 * @return String  the name without its Bean ending
	 *************************************************************************************/
	public static String fromBean(String szName)
	{
		return removeSuffix(szName, szBean);
	}

	/**************************************************************************************
	 * @param  szName  a class name or path
	 * @return boolean true when it names an entity bean
	 *************************************************************************************/
	public static boolean isEntityBean(String szName)
	{
		return szName.endsWith("Entity" + szBean);
	}

	/**************************************************************************************
	 * @param  szName  a class name or path
	 * @return boolean true when it names a message-driven bean
	 *************************************************************************************/
	public static boolean isMessageBean(String szName)
	{
		return szName.endsWith("Message" + szBean);
	}

	/**************************************************************************************
	 * @param  szName  a session bean name
	 * @return boolean true when it names a stateful session bean
	 *************************************************************************************/
	public static boolean isStatefulSessionBean(String szName)
	{
		return szName.endsWith("StatefulSession" + szBean);
	}

	/**************************************************************************************
	 * Creates the JNDI context from the environment's settings (jndi.properties).
	 * <BR /><BR />
	 * @return InitialContext the context, or null, reported on standard error, when it
	 *                        cannot be created
	 *************************************************************************************/
	public static InitialContext obtainJNDIContext()
	{
		try
		{
			return new InitialContext();
		}
		catch (NamingException nE)
		{
			nE.printStackTrace();
			return null;
		}
	}

	private static String removeSuffix(String szName, String szSuffix)
	{
		return szName.endsWith(szSuffix)
			? szName.substring(0, szName.length() - szSuffix.length()) : szName;
	}
}
