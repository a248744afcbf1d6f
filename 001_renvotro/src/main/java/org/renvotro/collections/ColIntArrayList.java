package org.renvotro.collections;

import java.util.Arrays;

/***************************************************************************************
 * A growing list of int values kept without boxing.
 ***************************************************************************************/
public class ColIntArrayList
{
	private int[] aiData;
	private int   iSize = 0;

	/**************************************************************************************
	 * An empty list with room for ten values.
	 *************************************************************************************/
	public ColIntArrayList()
	{
		this(10);
	}

	/**************************************************************************************
	 * @param iCapacity the number of values the list holds before it grows
	 *************************************************************************************/
	public ColIntArrayList(int iCapacity)
	{
		aiData = new int[iCapacity];
	}

	/**************************************************************************************
	 * @param iValue the value to add at the end
	 *************************************************************************************/
	public void add(int iValue)
	{
		ensureCapacity(iSize + 1);
		aiData[iSize++] = iValue;
	}

	/**************************************************************************************
	 * @param aiValues the values to add at the end, in order
	 *************************************************************************************/
	public void addAll(int[] aiValues)
	{
		ensureCapacity(iSize + aiValues.length);
		System.arraycopy(aiValues, 0, aiData, iSize, aiValues.length);
		iSize += aiValues.length;
	}

	/**************************************************************************************
	 * @return the number of values held
	 *************************************************************************************/
	public int size()
	{
		return iSize;
	}

	/**************************************************************************************
	 * @return a new array holding exactly the values held
	 *************************************************************************************/
	public int[] toTrimmedArray()
	{
		return Arrays.copyOf(aiData, iSize);
	}

	private void ensureCapacity(int iNeeded)
	{
		if (iNeeded > aiData.length)
		{
			aiData = Arrays.copyOf(aiData, Math.max(iNeeded, aiData.length * 2));
		}
	}
}
