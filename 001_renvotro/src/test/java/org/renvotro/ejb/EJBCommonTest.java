/*
 * The EJBCommon naming helpers take plain strings, so none of the named classes has to exist. The
 * Impl suffix is recognised and stripped while any package or path prefix is kept, and the Intf,
 * Local and Remote names are the base plus a suffix. toBean adds "Bean" only when it is missing.
 * The bean kind is read from the name: EntityBean, MessageBean, and StatefulSessionBean as against
 * a plain SessionBean.
 */
package org.renvotro.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EJBCommonTest
{
	@Test
	public void namingRulesOnTheDVDNames()
	{
		String szPkg = "org.renvotro.dbutils.DVD.";
		assertTrue(EJBCommon.isImpl(szPkg + "DBUtDVDSessionBeanImpl"));
		assertFalse(EJBCommon.isImpl("DBUtDVDSessionBeanIntf"));
		assertEquals("DBUtDVDSessionBean", EJBCommon.fromImpl("DBUtDVDSessionBeanImpl"));
		assertEquals("src/DVD/DBUtDVDSessionBean", EJBCommon.fromImpl("src/DVD/DBUtDVDSessionBeanImpl"));
		String szBase = EJBCommon.fromImpl(szPkg + "DBUtDVDSessionBeanImpl");
		assertEquals(szPkg + "DBUtDVDSessionBeanIntf", EJBCommon.toIntf(szBase));
		assertEquals(szPkg + "DBUtDVDSessionBeanLocal", EJBCommon.toLocal(szBase));
		assertEquals(szPkg + "DBUtDVDSessionBeanRemote", EJBCommon.toRemote(szBase));
		assertEquals("DBUtDVDSessionBean", EJBCommon.toBean("DBUtDVDSession"));
		assertEquals("DBUtDVDSessionBean", EJBCommon.toBean("DBUtDVDSessionBean"));
		assertEquals("DBUtDVDSession", EJBCommon.fromBean("DBUtDVDSessionBean"));
		assertTrue(EJBCommon.isEntityBean("DBUtDVDTitleEntityBean"));
		assertTrue(EJBCommon.isEntityBean("DBUtDVDActorEntityBean"));
		assertFalse(EJBCommon.isEntityBean("DBUtDVDSessionBean"));
		assertTrue(EJBCommon.isMessageBean("DBUtDVDMessageBean"));
		assertFalse(EJBCommon.isMessageBean("DBUtDVDTitleEntityBean"));
		assertFalse(EJBCommon.isStatefulSessionBean("DBUtDVDSessionBean"));
		assertTrue(EJBCommon.isStatefulSessionBean("DBUtDVDStatefulSessionBean"));
	}
}
