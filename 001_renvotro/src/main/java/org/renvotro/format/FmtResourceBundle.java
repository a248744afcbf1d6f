package org.renvotro.format;

import java.util.ResourceBundle;

/** * *********************************************************************************
 * Decorator for the ResourceBundle class.  This class records the resource bundle
 * instance and the resource bundle name.
 ****************************************************************************************/
public class FmtResourceBundle
{
	/**
	 * Qualified name built by createFRBArray from package and file name, e.g.
	 * "org.renvotro.format.AppMessages"; locateResource lists it when a key is missing.
	 */
	private String        szRBName; // ResourceBundle Name
	/**
	 * May be null; locateResource skips such entries and marks them "(null)" in its error message.
	 */
	private ResourceBundle rb;

	/**************************************************************************************
	 * System generated constructor
	 *************************************************************************************/
	public FmtResourceBundle()
	{
		super();
	}

	/**************************************************************************************
	 * System generated constructor
	 *************************************************************************************/
	public FmtResourceBundle(String a_szRBName, ResourceBundle a_rb)
	{
		super();
		szRBName = a_szRBName;
		rb = a_rb;
	}

	/**************************************************************************************
	 * @return the szRBName
	 *************************************************************************************/
	public String getRBName()
	{
		return szRBName;
	}

	/**************************************************************************************
	 * @param szRBName the szRBName to set
	 *************************************************************************************/
	public void setRBName(String szRBName)
	{
		this.szRBName = szRBName;
	}

	/**************************************************************************************
	 * @return the ResourceBundle instance
	 *************************************************************************************/
	public ResourceBundle getRB()
	{
		return rb;
	}

	/**************************************************************************************
	 * @param a_rb the ResourceBundle instance to set
	 *************************************************************************************/
	public void setRB(ResourceBundle a_rb)
	{
		rb = a_rb;
	}
}
