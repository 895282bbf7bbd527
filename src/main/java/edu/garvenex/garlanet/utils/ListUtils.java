package edu.garvenex.garlanet.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares lists regardless of order, but duplicates count: [1,1,2] and [1,2,2] differ.
 */
public class ListUtils {
	/**
	 * Compares two lists and returns if they are equal or not
	 * @param first_list
	 * @param second_list
	 * @return Returns if the two given lists are equal or not
	 */
	public static <A extends Comparable<A>, B extends Comparable<B>> boolean equalLists(List<A> first_list, List<B> second_list) {
		if(first_list == null && second_list == null){
			return true;
		}
		
		// The null checks short-circuit, so size() is only called when both lists are non-null.
		if((first_list == null && second_list != null) || (first_list != null && second_list == null) || first_list.size() != second_list.size()){
			return false;
		}

		// Seen as both lists have the same size, checking only one of them would be enough
		if (first_list.isEmpty() && second_list.isEmpty()) {
			return true;
		}
		
		A first_list_element = first_list.get(0);
		B second_list_element = second_list.get(0);
		// Only the first elements' classes are checked.
		if(!first_list_element.getClass().equals(second_list_element.getClass())){
			return false;
		}
		
		// Sorts copies, so the caller's lists keep their order. Null elements make the sort throw.
		List<A> A = new ArrayList<A>(first_list);
		List<B> B = new ArrayList<B>(second_list);
		Collections.sort(A);
		Collections.sort(B);
		return A.equals(B);
	}
}
