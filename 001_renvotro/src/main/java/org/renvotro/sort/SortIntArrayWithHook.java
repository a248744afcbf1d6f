package org.renvotro.sort;

/***************************************************************************************
 * Sorts an array of int keys ascending by exchanges, telling a SortIntArrayHook of each
 * exchange.
 ***************************************************************************************/
public class SortIntArrayWithHook
{
	private SortIntArrayHook oHook;

	/**************************************************************************************
	 * @param a_oHook told of each exchange of two keys
	 *************************************************************************************/
	public SortIntArrayWithHook(SortIntArrayHook a_oHook)
	{
		oHook = a_oHook;
	}

	/**************************************************************************************
	 * Sorts the keys in place, ascending. Equal keys keep their order.
	 * <BR /><BR />
	 * @param aiKeys the keys
	 *************************************************************************************/
	public void sort(int[] aiKeys)
	{
		int iTemp;

		for (int i = 1; i < aiKeys.length; i++)
		{
			for (int j = i; (j > 0) && (aiKeys[j - 1] > aiKeys[j]); j--)
			{
				iTemp = aiKeys[j - 1];
				aiKeys[j - 1] = aiKeys[j];
				aiKeys[j] = iTemp;
				oHook.sortExchange(j - 1, j);
			}
		}
	}
}
