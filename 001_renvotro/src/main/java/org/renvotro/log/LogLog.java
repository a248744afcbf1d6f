package org.renvotro.log;

import java.util.ArrayList;

import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtRes;

/**<PRE><CODE><B>
 * This class contains static methods for printing lists of log entries.
 * </B></CODE></PRE>
 * <P>
 */
public class LogLog
{
	/***********************************************************************************
	 * This method writes the formatData text of each log entry at the given indent.
	 * Only entries whose host, category and exclude key equal the given ones are
	 * written; a null filter lets every entry pass.  A null list writes the null-data
	 * text and an empty list the zero-data text.
	 * <BR /><BR />
	 * @param  alLog                ArrayList&lt;LogLogEntry&gt;
	 * @param  szHost               String, the host to print, null for all
	 * @param  szCategory           String, the category to print, null for all
	 * @param  szExcludeKey         String, the exclude key to print, null for all
	 * @param  szb                  FmtIndentedStringBuffer
	 * @param  szIndent             String
	 * @param  iIndent              int
	 ***********************************************************************************/
	public static void printIndentedLog(ArrayList<LogLogEntry> alLog, String szHost, String szCategory,
	                                    String szExcludeKey, FmtIndentedStringBuffer szb, String szIndent, int iIndent)
	{
		LogLogEntry                  oEntry;
		int                          i;
		int                          iLimit;

		if ((alLog == null) || (alLog.size() == 0))
		{
			szb.pushIndentEntry(szIndent, iIndent);
			szb.append(FmtRes.locateResource(alLog == null ? "%NullData" : "%ZeroData").getResource());
			szb.popIndentEntry();
			return;
		}

		iLimit = alLog.size();
		for (i = 0; i < iLimit; i++)
		{
			oEntry = alLog.get(i);
			if (((szHost != null) && !szHost.equals(oEntry.getHost()))
			 || ((szCategory != null) && !szCategory.equals(oEntry.getCategory()))
			 || ((szExcludeKey != null) && !szExcludeKey.equals(oEntry.getExcludeKey())))
			{
				continue;
			}
			oEntry.formatData(szb, szIndent, iIndent);
		}
	}

} // End class LogLog
