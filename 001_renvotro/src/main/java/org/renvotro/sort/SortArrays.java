/*
 * Sorts an array of two-element int rows by each row's first element and returns a new array; the
 * rows are copied first, so this method itself writes no element of the input. The first elements
 * are copied into a separate key array and given to SortIntArrayWithHook, whose hook swaps whole
 * rows of the copy when asked to exchange two positions.
 */
package org.renvotro.sort;

public class SortArrays
{
  public static int[][] sortRangeArray( int[][] aiRanges )
  {
    SortIntArrayHook sortHookIntRange = new SortIntArrayHook()
    {
      int[][] aiRanges;

      public void setObject( Object oRanges )
      {
        aiRanges = (int[][])oRanges;
      }

      // Moves both columns together, so a row's start and end stay paired after each exchange.
      public void sortExchange( int iFirst, int iSecond )
      {
        int iTemp1 = aiRanges[iFirst][0];
        int iTemp2 = aiRanges[iFirst][1];
        aiRanges[iFirst][0] = aiRanges[iSecond][0];
        aiRanges[iFirst][1] = aiRanges[iSecond][1];
        aiRanges[iSecond][0] = iTemp1;
        aiRanges[iSecond][1] = iTemp2;
      }
    };

    int iLimit = aiRanges.length;
    int[] aiSortKeys = new int[iLimit];
    int[][] aiResults = new int[iLimit][2];
    for (int i=0; i<iLimit; i++ )
    {
      // Key i and result row i share index i, so an exchange at two indexes applies equally to
      // keys and rows.
      aiSortKeys[i] = aiResults[i][0] = aiRanges[i][0];
      aiResults[i][1] = aiRanges[i][1];
    }

    // Must run before sorting, because sortExchange reads the array set here.
    sortHookIntRange.setObject( aiResults );

    SortIntArrayWithHook oSort = new SortIntArrayWithHook( sortHookIntRange );
    oSort.sort( aiSortKeys );
    return aiResults;
  }
}
