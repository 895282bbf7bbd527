/*
 * Sorts lists by recursive merge sort, leaving the order itself to a subclass's isFirst, which
 * gets an option flag of 0 from applySorting and 1 from applySortingInverted. sortListSuper checks
 * the flag, halves the list, sorts each half and merges them through combineList. applySorting
 * returns the sorted list, while applySortingInverted copies it back into the caller's list.
 */
package edu.garvenex.directoryService.utils;

import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSorter<T>
{

	/**
	 * Returns true when left goes before right; on false the merge takes the right element first,
	 * so equal items keep input order only if this returns true for them.
	 */
	protected abstract boolean isFirst(T left, T right, int option) throws GarlanetException;

	private List<T> combineList(List<T> mList1, List<T> mList2, int option) throws GarlanetException
	{

		int indexRight = 0, indexLeft = 0;
		List<T> returnList = new ArrayList<T>();

		while (indexLeft < mList1.size() && indexRight < mList2.size())
		{
			boolean goesFirst = isFirst(mList1.get(indexLeft), mList2.get(indexRight), option);
			if (goesFirst)
			{
				returnList.add(mList1.get(indexLeft++));
			} else
			{
				returnList.add(mList2.get(indexRight++));
			}
		}

		for (int i = indexLeft; i < mList1.size(); i++)
		{
			returnList.add(mList1.get(i));
		}
		for (int i = indexRight; i < mList2.size(); i++)
		{
			returnList.add(mList2.get(i));
		}

		return returnList;

	}

	private List<T> sortListSuper(List<T> list_to_sort, int option) throws GarlanetException
	{
		if (option != 0 && option != 1)
			throw new GarlanetException(EGarlanetExceptions.INCORRECT_ARGUMENTS + ": 'option' must be either 0 or 1");
		List<T> returnList;
		if (list_to_sort.size() < 2)
		{
			return list_to_sort;
		} else
		{
			// Splits at size/2 through subList views: 5 elements give halves of 2 and 3, and 0 or
			// 1 elements return unchanged.
			List<T> left_list = sortListSuper(list_to_sort.subList(0, list_to_sort.size() / 2), option);
			List<T> right_list = sortListSuper(list_to_sort.subList(list_to_sort.size() / 2, list_to_sort.size()),
					option);
			returnList = combineList(left_list, right_list, option);
			return returnList;
		}
	}

	public List<T> applySorting(List<T> list_to_sort)
	{
		try
		{
			return sortListSuper(list_to_sort, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
			return list_to_sort;
		}

	}

	public void applySortingInverted(List<T> list_to_sort)
	{
		try
		{
			List<T> sorted = sortListSuper(list_to_sort, 1);
			// Copy the result back so the caller's list is sorted in place
			if (sorted != list_to_sort)
			{
				// Lists under two elements come back as the same object, and clearing then would
				// empty the result as well.
				list_to_sort.clear();
				list_to_sort.addAll(sorted);
			}
		} catch (GarlanetException e)
		{
			e.printStackTrace();
		}
	}

}
