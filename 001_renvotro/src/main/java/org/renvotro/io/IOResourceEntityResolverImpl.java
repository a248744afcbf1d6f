package org.renvotro.io;

import java.io.IOException;
import java.net.URL;

import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;
import org.renvotro.i18n.I18N;
import org.renvotro.i18n.I18NLocaleString;

public class IOResourceEntityResolverImpl extends IOAbstractEntityResolver
{
	Class<?> cl = null;

	public IOResourceEntityResolverImpl()
	{
	}

	/**
	*    Retrieve the Class to use for resolution.
	*
	*    @return the Class to use for resolution.
	*/

	public Class<?> getReferenceClass()
	{
		return (cl);
	}

	/**
	*    Set the Class to use for resolution.
	*
	*    @param clInit the Class to use for resolution.
	*/

	public void setReferenceClass(final Class<?> clInit)
	{
		this.cl = clInit;
	}

	/**
	* Find a class resource for the base name, trying the locale-suffixed
	* names of the preferred locales first and the plain base name last.
	*
	* @param szPrefix . The prefix of the requested resource.
	*
	* @param szBase . The base name of the requested resource.
	*
	* @return An IOInputSource holding the URL of the resource found.
	*
	* @exception IOException if no resource is found.
	*/

	@Override
	public IOInputSource resolveEntity
		(final String szPrefix, final String szBase)
		throws IOException
	{
		// Without a reference class, this class is the one asked, so Class.getResource resolves
		// relative names against this class's package.
		Class<?> clWork = getClass();
		URL url = null;
		final StringBuffer szb = new StringBuffer();
		final StringBuffer szbLocales = new StringBuffer();
		String szName = null;


		//
		//  Isolate the extension from the base
		//  name.
		//

		String szBaseExtension;
		final String szBaseFile;

		// Splits at the last dot, so "msgs.properties" gives base "msgs" and extension
		// "properties", and suffix "de_DE" then yields "msgs_de_DE.properties". A name without a
		// dot gets the suffix at its end.
		final int iWork = szBase.lastIndexOf('.');
		if (iWork < 0)
		{
			szBaseFile = szBase;
			szBaseExtension = null;
		}
		else
		{
			szBaseFile = szBase.substring(0, iWork);
			szBaseExtension = szBase.substring(iWork + 1);
		}

		if (cl != null)
			clWork = cl;

		// Suffixes are tried in generation order, most specific first, and the first resource
		// found wins.
		I18NLocaleString[] als = I18N.generateSuffixCodes(getPreferredLocales());
		for (int i = 0, iLimit = als.length;
			  i < iLimit;
			  i++)
		{
			// Every suffix tried is listed so that a failure message shows the whole search.
			szbLocales.append('\n');
			szbLocales.append(als[i].toString());

			szb.setLength(0);
			szb.append(szBaseFile);
			szb.append('_');
			szb.append(als[i].getString());

			if (szBaseExtension != null)
			{
				szb.append('.');
				szb.append(szBaseExtension);
			}

			szName = szb.toString();

			if ((url = clWork.getResource(szName)) != null)
			{
				break;
			}

			continue;
		}

		// The plain base name is the last resort. The marker line shows in the failure list where
		// the suffixed tries ended.
		if (url == null)
		{
			szbLocales.append('\n');
			szbLocales.append("--- / ---");

			szName = szBase;

			url = clWork.getResource(szName);
		}

		if (url == null)
		{
			final String[] aszParms = {
				szPrefix,
				szBase,
				clWork.getName(),
				szbLocales.toString()
				};

			final String szError = FmtMisc
					.formatMessage(FmtRes
							.locateResource("ErResourceResolutionFailed"),
							aszParms);

			throw new IOException(szError);
		}

		// The name recorded is the one actually found. The encoding is always reported as UTF-8,
		// whatever the resource holds.
		return (new IOInputSource(url, szPrefix, szBase,
				szName, "UTF-8"));
	}
}
