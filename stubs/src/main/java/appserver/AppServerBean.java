/*
 * Stand-in for the EJB container of the application server that hosted the session beans, which
 * is not rebuilt. A bean gets a SessionContext whose lookup("persistence/<unit>") answers an
 * EntityManager of that persistence unit, and each business call runs in its own transaction and
 * persistence context, as a container-managed Required transaction does, so the values it returns
 * are detached. The system properties override the unit's settings (javax.persistence.jdbc.url
 * names the database).
 */
package appserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NameNotFoundException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/***********************************************************************************
 * Serves one session bean instance through three proxies: the bean's interfaces, its
 * SessionContext and the EntityManager that the context gives it.
 ***********************************************************************************/
public class AppServerBean implements InvocationHandler
{
	/**
	 * One factory per unit and database URL, made at the first lookup of the unit.
	 */
	private static HashMap<String, EntityManagerFactory> hmFactories = new HashMap<String, EntityManagerFactory>();

	private Object               oBean;
	private Object               oEntityManager;
	private EntityManagerFactory emfUnit;
	/**
	 * The persistence context of the business call running now, null between calls.
	 */
	private EntityManager        emCurrent;

	/***********************************************************************************
	 * @param  clBean               the bean class
	 * @return Object               a proxy over a new instance of it, which got its
	 *                              SessionContext, implementing the bean's interfaces
	 * @throws Exception            when the bean cannot be made
	 ***********************************************************************************/
	public static Object create(Class<?> clBean) throws Exception
	{
		AppServerBean oHandler = new AppServerBean();
		ClassLoader cl = clBean.getClassLoader();
		oHandler.oBean = clBean.getDeclaredConstructor().newInstance();
		oHandler.oEntityManager = Proxy.newProxyInstance(cl, new Class<?>[] {EntityManager.class}, oHandler);
		((SessionBean) oHandler.oBean).setSessionContext((SessionContext) Proxy.newProxyInstance(cl,
			new Class<?>[] {SessionContext.class}, oHandler));
		return Proxy.newProxyInstance(cl, clBean.getInterfaces(), oHandler);
	}

	/***********************************************************************************
	 * Serves the calls of the three proxies: EntityManager calls go to the persistence
	 * context of the running call, the context's lookup to the unit's EntityManager, and
	 * the bean's calls each run in a transaction of their own.
	 ***********************************************************************************/
	public Object invoke(Object oProxy, Method oMethod, Object[] aoArgs) throws Throwable
	{
		Class<?> clDeclaring = oMethod.getDeclaringClass();
		try
		{
			if (clDeclaring == Object.class)
			{
				return oMethod.invoke(this, aoArgs);
			}
			if (clDeclaring == EntityManager.class)
			{
				return oMethod.invoke(emCurrent, aoArgs);
			}
			if (clDeclaring.isAssignableFrom(SessionContext.class))
			{
				// Of the SessionContext, lookup alone is served.
				return lookup((String) aoArgs[0]);
			}
			return call(oMethod, aoArgs);
		}
		catch (InvocationTargetException itE)
		{
			throw itE.getCause();
		}
	}

	/***********************************************************************************
	 * @param  szName               persistence/ and the name of a persistence unit
	 * @return Object               the EntityManager of that unit
	 * @throws NameNotFoundException for any other name
	 ***********************************************************************************/
	private Object lookup(String szName) throws NameNotFoundException
	{
		if (!szName.startsWith("persistence/"))
		{
			throw new NameNotFoundException(szName);
		}
		String szUnit = szName.substring(12);
		synchronized (hmFactories)
		{
			String szKey = szUnit + " " + System.getProperty("javax.persistence.jdbc.url");
			if ((emfUnit = hmFactories.get(szKey)) == null)
			{
				// The system properties override the settings of persistence.xml.
				emfUnit = Persistence.createEntityManagerFactory(szUnit, System.getProperties());
				hmFactories.put(szKey, emfUnit);
			}
		}
		return oEntityManager;
	}

	/***********************************************************************************
	 * Runs one business call in a new persistence context and transaction, which commits
	 * when the call returns and rolls back when it throws.
	 ***********************************************************************************/
	private synchronized Object call(Method oMethod, Object[] aoArgs) throws Throwable
	{
		emCurrent = emfUnit.createEntityManager();
		try
		{
			emCurrent.getTransaction().begin();
			Object oResult = oMethod.invoke(oBean, aoArgs);
			emCurrent.getTransaction().commit();
			return oResult;
		}
		finally
		{
			if (emCurrent.getTransaction().isActive())
			{
				emCurrent.getTransaction().rollback();
			}
			emCurrent.close();
			emCurrent = null;
		}
	}
}
