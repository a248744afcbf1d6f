package org.renvotro.format;

import java.io.Serializable;
import java.util.ArrayList;

/**<PRE><CODE><B>
 * This class holds text together with a stack of indent entries.  Text written
 * with append is preceded, on each line it starts, by the concatenation of the
 * indent entries currently on the stack.
 * </B></CODE></PRE>
 * <P>
 */
public class FmtIndentedStringBuffer
implements Serializable
{
	private StringBuilder                szbText = new StringBuilder();
	private ArrayList<String>            alIndents = new ArrayList<String>();
	private String                       szIndent = "";

	protected static final long          serialVersionUID = 1L;

	/***********************************************************************************
	 * This method pushes an indent entry made of szIndent repeated iIndent times; a
	 * null szIndent or a count of zero pushes an entry that adds nothing.
	 * <BR /><BR />
	 * @param  szIndent             String
	 * @param  iIndent              int
	 ***********************************************************************************/
	public void pushIndentEntry(String szIndent, int iIndent)
	{
		StringBuilder szbEntry = new StringBuilder();
		int           i;

		if (szIndent != null)
		{
			for (i = 0; i < iIndent; i++)
			{
				szbEntry.append(szIndent);
			}
		}

		alIndents.add(szbEntry.toString());
		this.szIndent = this.szIndent + szbEntry.toString();
	}

	/***********************************************************************************
	 * This method removes the indent entry pushed last.
	 ***********************************************************************************/
	public void popIndentEntry()
	{
		String szEntry = alIndents.remove(alIndents.size() - 1);

		szIndent = szIndent.substring(0, szIndent.length() - szEntry.length());
	}

	/***********************************************************************************
	 * This method appends text; each line the text starts is preceded by the current
	 * indent.  A line is started by the first character written after a line feed or
	 * into an empty buffer; empty lines get no indent.
	 * <BR /><BR />
	 * @param  szText               String
	 ***********************************************************************************/
	public void append(String szText)
	{
		boolean       bLineStart;
		char          cWork;
		int           i;
		int           iLimit;

		iLimit = szbText.length();
		bLineStart = (iLimit == 0) || (szbText.charAt(iLimit - 1) == '\n');

		iLimit = szText.length();
		for (i = 0; i < iLimit; i++)
		{
			cWork = szText.charAt(i);
			if (bLineStart && (cWork != '\n'))
			{
				szbText.append(szIndent);
			}
			szbText.append(cWork);
			bLineStart = (cWork == '\n');
		}
	}

	/***********************************************************************************
	 * This method appends text as it is, without any indent.
	 * <BR /><BR />
	 * @param  szText               String
	 ***********************************************************************************/
	public void appendNoIndent(String szText)
	{
		szbText.append(szText);
	}

	/***********************************************************************************
	 * This method returns the text written so far.
	 * <BR /><BR />
	 * @return String
	 ***********************************************************************************/
	public String toString()
	{
		return szbText.toString();
	}

} // End class FmtIndentedStringBuffer
