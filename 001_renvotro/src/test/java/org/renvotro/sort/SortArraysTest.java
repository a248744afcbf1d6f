/*
 * Checks that sortRangeArray returns a copy of the rows ordered by their first element; the tied
 * rows {4, 6} and {4, 4} keep their input order.
 */
package org.renvotro.sort;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SortArraysTest
{
	@Test
	public void hookedSortMovesRows()
	{
		int[][] aiRanges = {{9, 10}, {4, 6}, {1, 2}, {4, 4}, {3, 3}};
		assertArrayEquals(new int[][] {{1, 2}, {3, 3}, {4, 6}, {4, 4}, {9, 10}},
			SortArrays.sortRangeArray(aiRanges));
		// The input keeps its order.
		assertArrayEquals(new int[][] {{9, 10}, {4, 6}, {1, 2}, {4, 4}, {3, 3}}, aiRanges);
	}
}
