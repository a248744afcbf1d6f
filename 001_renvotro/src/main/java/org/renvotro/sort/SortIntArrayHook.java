package org.renvotro.sort;

/***************************************************************************************
 * Lets SortIntArrayWithHook move the rows of another structure along with the keys it
 * sorts.
 ***************************************************************************************/
public interface SortIntArrayHook
{
	/**************************************************************************************
	 * @param oObject the structure whose rows move with the keys
	 *************************************************************************************/
	public void setObject(Object oObject);

	/**************************************************************************************
	 * Called each time the keys at the two positions are exchanged.
	 * <BR /><BR />
	 * @param iFirst   position of the first key
	 * @param iSecond  position of the second key
	 *************************************************************************************/
	public void sortExchange(int iFirst, int iSecond);
}
