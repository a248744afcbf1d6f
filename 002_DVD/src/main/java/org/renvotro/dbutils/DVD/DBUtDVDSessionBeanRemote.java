/*
 * Remote view of the DVD session bean, same contract.
 */
package org.renvotro.dbutils.DVD;

public interface DBUtDVDSessionBeanRemote extends DBUtDVDSessionBeanIntf
	{
	}
