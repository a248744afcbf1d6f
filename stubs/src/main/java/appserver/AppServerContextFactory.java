/*
 * Stand-in for the naming service (JNDI) of the application server that hosted the session beans,
 * which is not rebuilt. jndi.properties on the run class path names this factory, and each of its
 * other entries sets the bean class that a JNDI name stands for. Only lookup is served.
 */
package appserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/***********************************************************************************
 * Gives the initial context: a Context whose lookup of a name set in the environment
 * answers a new session bean of the class set for that name.
 ***********************************************************************************/
public class AppServerContextFactory implements InitialContextFactory, InvocationHandler
{
	private Hashtable<?, ?> htEnvironment;

	/***********************************************************************************
	 * @param  htEnvironment        the environment, holding the entries of jndi.properties
	 * @return Context              the context serving lookup
	 ***********************************************************************************/
	public Context getInitialContext(Hashtable<?, ?> htEnvironment)
	{
		AppServerContextFactory oContext = new AppServerContextFactory();
		oContext.htEnvironment = htEnvironment;
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
			new Class<?>[] {Context.class}, oContext);
	}

	/***********************************************************************************
	 * Serves the calls on the context: lookup(name) answers AppServerBean.create of the
	 * class set for the name, close does nothing, everything else is not supported.
	 ***********************************************************************************/
	public Object invoke(Object oProxy, Method oMethod, Object[] aoArgs) throws Throwable
	{
		String szMethod = oMethod.getName();
		if (oMethod.getDeclaringClass() == Object.class)
		{
			return oMethod.invoke(this, aoArgs);
		}
		if (szMethod.equals("lookup"))
		{
			String szName = aoArgs[0].toString();
			Object oClassName = htEnvironment.get(szName);
			if (oClassName == null)
			{
				throw new NameNotFoundException(szName);
			}
			return AppServerBean.create(Class.forName(oClassName.toString(), true,
				Thread.currentThread().getContextClassLoader()));
		}
		if (szMethod.equals("close"))
		{
			return null;
		}
		throw new OperationNotSupportedException(szMethod);
	}
}
