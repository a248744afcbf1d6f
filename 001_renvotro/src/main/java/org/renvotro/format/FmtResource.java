/*
 * Pairs a resource text with the FmtResourceBundle that supplied it. FmtRes.locateResource creates
 * one from the string that ResourceBundle.getString returned for a key and the wrapper whose
 * bundle held that key. Callers read the text back with getResource and either format it with
 * parameters or use it directly as a title or label. The no-argument constructor leaves both
 * fields null until the setters are called.
 */
package org.renvotro.format;

/** * *********************************************************************************
 * Pairs a resource string with the FmtResourceBundle in which it was found.
 ****************************************************************************************/
public class FmtResource
{
	/**
	 * Raw text as stored in the bundle, still holding any {0}-style placeholders; nothing here
	 * formats it.
	 */
	private String             szResource;
	private FmtResourceBundle  frb;

	/**************************************************************************************
	 * System generated constructor
	 *************************************************************************************/
	public FmtResource()
	{
		super();
	}

	/**************************************************************************************
	 * System generated constructor
	 *************************************************************************************/
	public FmtResource(FmtResourceBundle a_frb, String a_szResource)
	{
		super();
		// Both values are stored as given, with no null check.
		szResource = a_szResource;
		frb = a_frb;
	}

	/**************************************************************************************
	 * @return the szResource
	 *************************************************************************************/
	public String getResource()
	{
		return szResource;
	}

	/**************************************************************************************
	 * @param szResource the szResource to set
	 *************************************************************************************/
	public void setResource(String szResource)
	{
		this.szResource = szResource;
	}

	/**************************************************************************************
	 * @return the FmtResourceBundle wrapper
	 *************************************************************************************/
	public FmtResourceBundle getFRB()
	{
		return frb;
	}

	/**************************************************************************************
	 * @param a_frb the FmtResourceBundle wrapper to set
	 *************************************************************************************/
	public void setFRB(FmtResourceBundle a_frb)
	{
		frb = a_frb;
	}
}
