/*
 * Starting at capacity 1 means adding five values forces the list to grow. toTrimmedArray returns
 * exactly size() elements, in insertion order, and an empty list gives a zero-length array.
 */
package org.renvotro.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColIntArrayListTest
{
	@Test
	public void growsAndTrims()
	{
		ColIntArrayList cial = new ColIntArrayList(1);
		cial.add(3);
		cial.addAll(new int[] {1, 4, 1});
		cial.add(5);
		assertEquals(5, cial.size());
		assertArrayEquals(new int[] {3, 1, 4, 1, 5}, cial.toTrimmedArray());
		assertArrayEquals(new int[0], new ColIntArrayList().toTrimmedArray());
	}
}
