package org.renvotro.text;

import java.util.ArrayList;

/***************************************************************************************
 * Text replacement and splitting utilities.
 ***************************************************************************************/
public class TxtTxt
{
	/**************************************************************************************
	 * Replaces every occurrence of a literal string.
	 * <BR /><BR />
	 * @param  szSource  the text
	 * @param  szFind    the literal text to find
	 * @param  szWith    its replacement
	 * @return String    the text with each occurrence replaced
	 *************************************************************************************/
	public static String replaceAll(String szSource, String szFind, String szWith)
	{
		return szSource.replace(szFind, szWith);
	}

	/**************************************************************************************
	 * Replaces each character that is one of a set of characters.
	 * <BR /><BR />
	 * @param  szSource  the text
	 * @param  szChars   the characters to replace
	 * @param  szWith    the replacement of each of them
	 * @return String    the text with each such character replaced
	 *************************************************************************************/
	public static String replaceAny(String szSource, String szChars, String szWith)
	{
		StringBuilder szb = new StringBuilder();
		char          cWork;

		for (int i = 0; i < szSource.length(); i++)
		{
			cWork = szSource.charAt(i);
			if (szChars.indexOf(cWork) >= 0)
			{
				szb.append(szWith);
			}
			else
			{
				szb.append(cWork);
			}
		}
		return szb.toString();
	}

	/**************************************************************************************
	 * Splits a camel-case name into its words. A word starts at a capital that follows a
	 * character other than a capital, or at the last capital of a run of capitals that a
	 * small letter follows: "DBUtDVDSessionBean" gives DB, Ut, DVD, Session, Bean.
	 * <BR /><BR />
	 * @param  szName    the name
	 * @return String[]  its words
	 *************************************************************************************/
	public static String[] tokenizeCamelCase(String szName)
	{
		ArrayList<String> alWords = new ArrayList<String>();
		int               iStart = 0;
		char              cWork;

		for (int i = 1; i < szName.length(); i++)
		{
			cWork = szName.charAt(i);
			if (Character.isUpperCase(cWork)
			 && (!Character.isUpperCase(szName.charAt(i - 1))
			  || ((i + 1 < szName.length()) && Character.isLowerCase(szName.charAt(i + 1)))))
			{
				alWords.add(szName.substring(iStart, i));
				iStart = i;
			}
		}
		if (iStart < szName.length())
		{
			alWords.add(szName.substring(iStart));
		}
		return alWords.toArray(new String[alWords.size()]);
	}
}
