/*
 * Tests FmtCnv's conversions between a sorted int array, an array of [start, end] pairs, and range
 * text such as "1-3, 5, 7-9", in both directions.
 */
package org.renvotro.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FmtCnvTest
{
	@Test
	public void rangeTextBothWays()
	{
		int[] aiCases = {1, 2, 3, 5, 7, 8, 9};
		String szText = FmtCnv.rangeArrayToRangeList(FmtCnv.arrayToRangeArray(aiCases));
		assertEquals("1-3, 5, 7-9", szText);
		// Spaces around numbers and dashes are accepted, and ranges given out of order come back
		// sorted by start.
		int[][] aiRanges = FmtCnv.rangeListToArray(" 7 - 9,5 ,1-3");
		assertArrayEquals(new int[][] {{1, 3}, {5, 5}, {7, 9}}, aiRanges);
		assertArrayEquals(aiCases, FmtCnv.rangeArrayToArray(aiRanges));
		// A repeated number continues its run; null gives no ranges; a leading dash is a sign.
		assertEquals("1-3", FmtCnv.rangeArrayToRangeList(FmtCnv.arrayToRangeArray(new int[] {1, 2, 2, 3})));
		assertEquals("", FmtCnv.rangeArrayToRangeList(FmtCnv.arrayToRangeArray(null)));
		assertArrayEquals(new int[][] {{-1, 5}}, FmtCnv.rangeListToArray("-1-5"));
	}

	@Test
	public void badRangeText()
	{
		// Each of these texts is malformed in its numbers or separators and must throw
		// NumberFormatException.
		for (String szBad : new String[] {"1-x", "", "1,,3", "1-2-3", "a"})
		{
			try
			{
				FmtCnv.rangeListToArray(szBad);
				fail(szBad);
			}
			catch (NumberFormatException nfE)
			{
			}
		}
		try
		{
			FmtCnv.rangeListToArray("1, 5-3");
			fail();
		}
		catch (IllegalArgumentException iaE)
		{
			// NumberFormatException is a subclass of IllegalArgumentException, so the exact class
			// check shows that a reversed range is rejected for its order, not for its number
			// text.
			assertEquals(IllegalArgumentException.class, iaE.getClass());
		}
	}
}
