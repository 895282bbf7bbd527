package utils;

import edu.garvenex.directoryService.utils.ListSorter;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Class MessagesSorter.
 * 		- sorts Lists of Message by their date.
 * 		- used through its static methods, which share a single instance.
 */
public final class MessagesSorter extends ListSorter<Message> {
	
	/**
	 * getAndSet lets only the first caller create the instance. Later calls reuse it; the static
	 * methods are synchronized, so none of them sees the flag set before the instance.
	 */
	static AtomicBoolean flagInstanciated = new AtomicBoolean(false);
	static MessagesSorter instance = null;

	/* (non-Javadoc)
	 * @see edu.garvenex.directoryService.utils.ListSorter#isFirst(java.lang.Object, java.lang.Object, int)
	 * 
	 * option: 0 ascending chronological order
	 * 		   1 descending chronological order
	 */
	@Override
	public boolean isFirst(Message m1, Message m2, int option) throws GarlanetException {
		// Equal dates return false for both options, so neither message is placed before the
		// other.
		switch (option){
		case 0:	//Ascending chronological (by date) order.
			if(m1.getDate() < m2.getDate()){		//If m1 comes before m2
				return true;
			} else {
				return false;
			}
		case 1:	//Descending chronological (by date) order.
			if(m1.getDate() > m2.getDate()){		//If m1 comes before m2
				return true;
			} else {
				return false;
			}
			
		default:
			// Any option other than 0 or 1 is rejected rather than given a default order.
			throw new GarlanetException(EGarlanetExceptions.INCORRECT_ARGUMENTS+": option must be either 0 or 1");
		}
	}
	
	/*
	 * Static methods to sort
	 */
	/**
	 * Sorts a list of Messages:
	 * 		- Condition for sorting: Message.getDate()
	 * @param list_to_sort
	 * 		- List to be sorted
	 */
	public static synchronized void sortList(List<Message> list_to_sort){
		//Prepare parameters for applying sorting
		if(!flagInstanciated.getAndSet(true)){
			instance = new MessagesSorter();
		}
		//Applying sorting
		instance.applySorting(list_to_sort);
		
	}
	/**
	 * Sorts a list of Messages in inverted order:
	 * 		- Condition for sorting: Message.getDate()
	 * @param list_to_sort
	 * 		- List to be sorted
	 */
	public static synchronized void sortListInverted(List<Message> list_to_sort){
		//Prepare parameters for applying sorting
		if(!flagInstanciated.getAndSet(true)){
			instance = new MessagesSorter();
		}
		//Applying sorting
		instance.applySortingInverted(list_to_sort);
	}
}
