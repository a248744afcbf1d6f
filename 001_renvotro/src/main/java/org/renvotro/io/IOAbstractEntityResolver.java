package org.renvotro.io;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

public abstract class IOAbstractEntityResolver
{
	/**
	 * Null means no preferred locales. generateSuffixCodes walks the iterator to its end, so later
	 * resolutions see no locales until a fresh iterator is set.
	 */
	Iterator<Locale> itPreferredLocales = null;

	public IOAbstractEntityResolver()
	{
	}

	/**
	*    Retrieve the itPreferredLocales.
	*
	*    @return the itPreferredLocales.
	*/

	public Iterator<Locale> getPreferredLocales()
	{
		return (itPreferredLocales);
	}

	/**
	 * @param itPreferredLocales
	 *            the itPreferredLocales to set.
	 */
	public void setPreferredLocales(Iterator<Locale> itPreferredLocales)
	{
		this.itPreferredLocales = itPreferredLocales;
	}

	/**
	 * Find a resource and return it in the form of an IOInputSource.
	 *
	 * @param szPrefix
	 *            The prefix of the requested resource.
	 * @param szBase
	 *            The base name of the requested resource.
	 * @return an IOInputSource object.
	 */
	abstract public IOInputSource resolveEntity(String szPrefix,
			String szBase) throws IOException;

}
