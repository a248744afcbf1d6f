/*
 * Local view of the DVD session bean, same contract.
 */
package org.renvotro.dbutils.DVD;

public interface DBUtDVDSessionBeanLocal extends DBUtDVDSessionBeanIntf
	{
	}
