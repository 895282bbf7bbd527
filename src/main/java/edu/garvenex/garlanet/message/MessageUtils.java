package edu.garvenex.garlanet.message;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class MessageUtils {
	
	/**
	 * True when dates never increase, that is newest first. Equal neighbours pass, and empty or
	 * single-element lists are sorted.
	 */
	public static boolean isSorted(List<Message> mList) {
		for (int index = 0; index < mList.size()-1; index++) {
			if (mList.get(index).getDate() < mList.get(index+1).getDate()) return false; 
		}
		return true; 
	}
	
	/**
	 * One cursor over original_list is shared by all new messages and never moves back. Each
	 * message goes in right before the first element with an older date, or at the end.
	 * original_list must support add, and new_list is not changed.
	 */
	public static void combineLists(List<Message> original_list, List<Message> new_list) {
		
		Iterator<Message> iterator_new_list = new_list.iterator(); 
		ListIterator<Message> iterator_provisional_list = original_list.listIterator(); 

		//Traverse new list
		while (iterator_new_list.hasNext()) {
			
			Message m1 = iterator_new_list.next(); 
			long date1 = m1.getDate();

			//Traverse provisional list
			while (iterator_provisional_list.hasNext()) {
				Message m2 = iterator_provisional_list.next();
				long date2 = m2.getDate();
				
				//Looks for the position in the provisional list
				if (date1 > date2) {
					// Step back so the new message goes before the older one
					iterator_provisional_list.previous();
					break; 
				}
			}
			
			iterator_provisional_list.add(m1) ;
		}
		

	}


}
