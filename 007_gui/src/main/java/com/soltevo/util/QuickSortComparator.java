package com.soltevo.util;

/**
 * Order used by QuickSort: negative, zero or positive as object1 sorts before, with or after
 * object2.
 */
public
interface QuickSortComparator
{
	/**
	 * An inconsistent order can make Arrays.sort throw IllegalArgumentException.
	 */
	public int compare (Object object1, Object object2);
}
