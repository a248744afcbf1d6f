package org.renvotro.i18n;

import java.util.Locale;

///
///    The I18NLocaleString class associates a string and a
///    corresponding Locale.
///
public class I18NLocaleString
{

	/**
	*    szString contains a string that may
	*    be associated with a resource, etc.
	*/

	String szString = null;

	/**
	*    locale contains a Locale that is
	*    associated with the contained string.
	*/

	Locale locale = null;

	/**
	*    Constructor.
	*/

	public I18NLocaleString ()
	{
		// Both fields start null, so getString and toString return null until set.
		this (null, null);
	}

	/**
	*    Alternate Constructor
	*/

	public I18NLocaleString
		(String szStringInit, Locale localeInit)
	{
		// Stores both references as given, and either may be null.
		szString = szStringInit;
		locale = localeInit;
	}

	/**
	*    Retrieve the szString.
	*
	*    @return the szString.
	*/

	public String getString ()
	{
		return (szString);
	}

    /**
    *    Set the szString.
    *
    * @param szStringSet the szString to set.
    */

	public void setString
		(String szStringSet)
	{
		szString = szStringSet;
	}

    /**
     *    Retrieve the Locale.
     *
     *    @return the Locale.
     */

	public Locale getLocale ()
	{
		return (locale);
	}

    /**
    *    Set the Locale.
    *
    * @param localeToSet the locale to set.
    */

	public void setLocale
		(Locale localeToSet)
	{
		locale = localeToSet;
	}


    /**
     *    Retrieve the szString.
     *
     *    @return the szString.
     */

	@Override
	public String toString ()
	{
		// Gives the bare string, not a description, so string concatenation yields the suffix
		// itself.
		return (szString);
	}
}
