package org.renvotro.format;

import java.util.ArrayList;
import java.util.Arrays;

import org.renvotro.sort.SortArrays;

/***************************************************************************************
 * Conversions between lists of numbers, arrays of {start, end} ranges and range list
 * text such as "1-3, 5, 7-9", and the decoding table of the Base64 alphabet.
 ***************************************************************************************/
public class FmtCnv
{
	/**
	 * The standard Base64 alphabet; the position of a character is its 6-bit value.
	 */
	private static final String szBase64 =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Indexed by a character's byte value: its 6-bit value, or -1 for a character outside the
	 * alphabet.
	 */
	public static final int[] aiDeBase64 = new int[256];

	static
	{
		Arrays.fill(aiDeBase64, -1);
		for (int i = 0; i < szBase64.length(); i++)
		{
			aiDeBase64[szBase64.charAt(i)] = i;
		}
	}

	/**************************************************************************************
	 * Gathers the runs of consecutive numbers of an array, in the array's order; a repeated
	 * number continues its run.
	 * <BR /><BR />
	 * @param  aiNumbers  numbers, normally ascending; null gives no ranges
	 * @return int[][]    one {start, end} pair per run
	 *************************************************************************************/
	public static int[][] arrayToRangeArray(int[] aiNumbers)
	{
		ArrayList<int[]> alRanges = new ArrayList<int[]>();
		int[]            aiRange = null;

		if (aiNumbers == null)
		{
			return new int[0][];
		}
		for (int i = 0; i < aiNumbers.length; i++)
		{
			if ((aiRange != null)
			 && ((aiNumbers[i] == aiRange[1]) || (aiNumbers[i] == aiRange[1] + 1)))
			{
				aiRange[1] = aiNumbers[i];
			}
			else
			{
				aiRange = new int[] {aiNumbers[i], aiNumbers[i]};
				alRanges.add(aiRange);
			}
		}
		return alRanges.toArray(new int[alRanges.size()][]);
	}

	/**************************************************************************************
	 * Writes ranges as text: "start-end" per range, or the number alone when both are the
	 * same, separated by ", ".
	 * <BR /><BR />
	 * @param  aiRanges  {start, end} pairs
	 * @return String    for example "1-3, 5, 7-9"
	 *************************************************************************************/
	public static String rangeArrayToRangeList(int[][] aiRanges)
	{
		StringBuilder szb = new StringBuilder();

		for (int i = 0; i < aiRanges.length; i++)
		{
			if (i > 0)
			{
				szb.append(", ");
			}
			szb.append(aiRanges[i][0]);
			if (aiRanges[i][1] != aiRanges[i][0])
			{
				szb.append('-').append(aiRanges[i][1]);
			}
		}
		return szb.toString();
	}

	/**************************************************************************************
	 * Reads range list text such as "7-9, 1-3, 5" into {start, end} pairs ordered by their
	 * start.
	 * <BR /><BR />
	 * @param  szRangeList  comma-separated numbers and "start-end" ranges
	 * @return int[][]      the ranges, ordered by start
	 * @throws NumberFormatException    when an entry is not a number or a range of numbers
	 * @throws IllegalArgumentException when a range ends before it starts
	 *************************************************************************************/
	public static int[][] rangeListToArray(String szRangeList)
		throws NumberFormatException, IllegalArgumentException
	{
		String[] aszEntries = szRangeList.split(",");
		int[][]  aiRanges = new int[aszEntries.length][2];
		String   szEntry;
		int      iDash;

		for (int i = 0; i < aszEntries.length; i++)
		{
			szEntry = aszEntries[i].trim();
			// A dash at the start is the sign of the first number, not the range separator.
			iDash = szEntry.indexOf('-', 1);
			if (iDash < 0)
			{
				aiRanges[i][0] = aiRanges[i][1] = Integer.parseInt(szEntry);
			}
			else
			{
				aiRanges[i][0] = Integer.parseInt(szEntry.substring(0, iDash).trim());
				aiRanges[i][1] = Integer.parseInt(szEntry.substring(iDash + 1).trim());
				if (aiRanges[i][0] > aiRanges[i][1])
				{
					throw new IllegalArgumentException("Range ends before it starts: " + szEntry);
				}
			}
		}
		return SortArrays.sortRangeArray(aiRanges);
	}

	/**************************************************************************************
	 * Lists every number of the ranges, range by range.
	 * <BR /><BR />
	 * @param  aiRanges  {start, end} pairs
	 * @return int[]     the numbers from each start to its end
	 *************************************************************************************/
	public static int[] rangeArrayToArray(int[][] aiRanges)
	{
		int   iCount = 0;
		int   iIndex = 0;
		int[] aiNumbers;

		for (int i = 0; i < aiRanges.length; i++)
		{
			iCount += aiRanges[i][1] - aiRanges[i][0] + 1;
		}
		aiNumbers = new int[iCount];
		for (int i = 0; i < aiRanges.length; i++)
		{
			for (int j = aiRanges[i][0]; j <= aiRanges[i][1]; j++)
			{
				aiNumbers[iIndex++] = j;
			}
		}
		return aiNumbers;
	}
}
