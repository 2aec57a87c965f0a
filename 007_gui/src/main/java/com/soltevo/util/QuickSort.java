package com.soltevo.util;

import java.util.Arrays;

/**
 * Sorts an array in place by a QuickSortComparator; equal elements keep their order.
 */
public
class QuickSort
{
	public void sort (
					Object[] array,
					final QuickSortComparator comparator,
					final boolean increasing)
	{
		// Arrays.sort on objects is a stable merge sort, so ties keep their order; swapping the
		// arguments for descending order keeps that.
		Arrays.sort(array, (object1, object2) ->
				increasing ?
				comparator.compare(object1, object2) :
				comparator.compare(object2, object1));
	}
}
