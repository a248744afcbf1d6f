package org.renvotro.i18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

///
///    This class offers static method(s) that assist with
///    generating internationalization.
///
public class I18N
{
	/**
	*    Generate an array of locale suffixes.  For each locale
	*    in the iterator, up to seven locale suffixes are generated,
	*    e.g. for locale "de_DE_NRW" (i.e., German, Germany, North
	*    Rhine Westphalia), the following suffixes would be
	*    generated:
	*
	*    <ul>
	*    <li>de_DE_NRW</li>
	*    <li>de_NRW</li>
	*    <li>_DE_NRW</li>
	*    <li>__NRW</li>
	*    <li>de_DE</li>
	*    <li>_DE</li>
	*    <li>de</li>
	*    </ul>
	*
	*    Trailing underscores are always eliminated.  Empty
	*    suffixes and duplicates (e.g., a suffix already generated
	*    for an earlier locale) are skipped.
	*
	*    @param itLocales an iterator that allows one to walk
	*    through a series of locales, or null.
	*
	*    @return an array of I18NLocaleString, each pairing a
	*    generated suffix with the locale it was generated from,
	*    in the order of generation.  If itLocales is null, a
	*    zero-length array is returned.
	*
	*    @post
	*    <ul>
	*    <li>(Guaranteed) The returned LocaleString array
	*        will have zero or more elements.</li>
	*    <li>(Guaranteed) The String elements stored in
	*        the returned LocaleString array are unique and
	*        never empty.</li>
	*    <li>(Guaranteed) There is never a trailing underscore "_"
	*        in the generated Strings.</li>
	*    </ul>
	*/

	public static I18NLocaleString[] generateSuffixCodes
		( Iterator<Locale> itLocales)
	{
		ArrayList<I18NLocaleString> al = new ArrayList<I18NLocaleString>();
		// hm holds every suffix kept so far across all locales, so each suffix stays paired with
		// the first locale that produced it. al keeps generation order.
		HashMap<String,I18NLocaleString> hm = new HashMap<String,I18NLocaleString>();
		// One buffer is reused for every candidate, and each block below starts by emptying it.
		StringBuffer szb = new StringBuffer ();
		Locale locale;

		// A null iterator gives an empty array rather than an exception.
		if (itLocales == null)
			return (new I18NLocaleString [0]);

		while (itLocales.hasNext() == true)
		{
			String szSuffix;
			int iWork;

			// The seven blocks run most specific first, so the result lists closer matches before
			// looser ones. For "en_US" with no variant the result is "en_US", "en", "_US". The
			// rest are either empty or repeats.
			locale = itLocales.next();

			String szLang = locale.getLanguage();
			String szCountry = locale.getCountry();
			String szVariant = locale.getVariant();

			//
			//  full Locale
			//

			szb.setLength(0);
			szb.append(szLang);
			szb.append('_');
			szb.append(szCountry);
			szb.append('_');
			szb.append(szVariant);

			// Strips only trailing underscores left by empty parts, so "en__" becomes "en" and
			// "en_US_" becomes "en_US". An empty language leaves the leading underscore in place,
			// as in "_DE".
			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			// A suffix is empty only when every part it uses is empty, as for a locale with no
			// language, country or variant.
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}

			//
			//  lang & variant only
			//

			szb.setLength(0);
			// With no variant this equals the language alone, so the later lang-only block finds
			// it already present.
			szb.append(szLang);
			szb.append('_');
			szb.append(szVariant);

			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}

			//
			//  country & variant
			//

			szb.setLength(0);
			szb.append('_');
			szb.append(szCountry);
			szb.append('_');
			szb.append(szVariant);

			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}

			//
			//  variant only
			//

			szb.setLength(0);
			// With no variant this collapses to "" and is skipped.
			szb.append('_');
			szb.append('_');
			szb.append(szVariant);

			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}

			//
			//  lang & country
			//

			szb.setLength(0);
			szb.append(szLang);
			szb.append('_');
			szb.append(szCountry);

			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}

			//
			//  country only
			//

			szb.setLength(0);
			szb.append('_');
			szb.append(szCountry);

			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}

			//
			//  lang only
			//

			szb.setLength(0);
			szb.append(szLang);

			for (iWork = (szb.length()-1); iWork >= 0; iWork--)
			{
				if (szb.charAt(iWork) == '_')
					szb.deleteCharAt(iWork);
				else
					break;
			}

			szSuffix = szb.toString();
			if ((hm.containsKey(szSuffix) == false)
			 && (szSuffix.length() > 0))
			{
				I18NLocaleString ls = new I18NLocaleString(szSuffix, locale);

				hm.put(szSuffix, ls);
				al.add(ls);
			}
		}

		// Copies the list into an array of exactly its size, keeping generation order.
		int iWork = al.size();

		I18NLocaleString[] als = new I18NLocaleString [iWork];
		for (int i = 0; i < iWork; i++)
		{
			als[i] = al.get(i);
		}

		return (als);
	}
}
