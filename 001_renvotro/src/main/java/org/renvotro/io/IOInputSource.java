package org.renvotro.io;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

/**
 *    Holds an input (a URL, InputStream or Reader) together
 *    with its prefix, base, name and encoding.
 */

public class IOInputSource
{
	/**
	 * Holds only a URL, an InputStream, a Reader or null, as enforced by setInput.
	 */
	Object oInput = null;
	String szEncoding = null;
	String szPrefix = null;
	String szBase = null;
	String szName = null;

	/**
	 * Constructor.
	 */

	public IOInputSource()
	{
		this(null, null, null, null, null);
	}

	/**
	 * Overloaded Constructor.
	 */

	public IOInputSource(final Object oInputInit, final String szPrefixInit,
			final String szBaseInit, final String szNameInit,
			final String szEncodingInit)
	{
		// Goes through setInput, so the constructor rejects unsupported input types in the same
		// way.
		this.setInput(oInputInit);
		this.szPrefix = szPrefixInit;
		this.szBase = szBaseInit;
		this.szName = szNameInit;
		// szBase must be assigned first, since the name falls back to it.
		if (this.szName == null)
			this.szName = this.szBase;
		this.szEncoding = szEncodingInit;
	}

	/**
	 * Retrieve the oInput.
	 *
	 * @return the oInput.
	 */

	public Object getInput()
	{
		return (oInput);
	}

	/**
	 * @param oInputSet the input to set.
	 */
	public void setInput(Object oInputSet)
	{
		// Null is accepted and clears the input.
		if ((oInputSet != null)
				&& (!(oInputSet instanceof URL))
				&& (!(oInputSet instanceof InputStream))
				&& (!(oInputSet instanceof Reader)))
		{
			// The error message names the rejected class.
			final String[] aszParms = { oInputSet.getClass().getName() };

			final String szError = FmtMisc.formatMessage(FmtRes
					.locateResource("ErUnsupportedInputClass"), aszParms);

			throw new IllegalArgumentException(szError);
		}

		this.oInput = oInputSet;
	}

	/**
	 * Retrieve the szPrefix.
	 *
	 * @return the szPrefix.
	 */

	public String getPrefix()
	{
		return (szPrefix);
	}

	/**
	 * @param szPrefixSet the szPrefix to set.
	 */
	public void setPrefix(String szPrefixSet)
	{
		this.szPrefix = szPrefixSet;
	}

	/**
	 * Retrieve the szBase.
	 *
	 * @return the szBase.
	 */

	public String getBase()
	{
		return (szBase);
	}

	/**
	 * @param szBaseSet the szBase to set.
	 */
	public void setBase(String szBaseSet)
	{
		// A name that was defaulted from the old base keeps that old value.
		this.szBase = szBaseSet;
	}

	/**
	 * Retrieve the szName.
	 *
	 * @return the szName.
	 */

	public String getName()
	{
		return (szName);
	}

	/**
	 * @param szNameSet the szName to set.
	 */
	public void setName(String szNameSet)
	{
		this.szName = szNameSet;
		// A null name falls back to the current base.
		if (this.szName == null)
			this.szName = szBase;
	}

	/**
	 * Retrieve the szEncoding.
	 *
	 * @return the szEncoding.
	 */

	public String getEncoding()
	{
		return (szEncoding);
	}

	/**
	 * @param szEncoding the szEncoding to set
	 */
	public void setEncoding(String szEncoding)
	{
		this.szEncoding = szEncoding;
	}
}
