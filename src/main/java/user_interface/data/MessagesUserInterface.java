package user_interface.data;

import edu.garvenex.garlanet.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Message Data to push to the user interface
 * 
 * 
 */
public class MessagesUserInterface {

	/**
	 * User Id 
	 */
	private long user_id = Long.MIN_VALUE;
	
	/**
	 * Message Date
	 */
	private long date = Long.MIN_VALUE;
	
	/**
	 * Message Text
	 */
	private String text = "";
	
	/**
	 * Message constructor which takes an original {@link Message} instance to get the corresponding information
	 * 
	 * @param message {@link Message} original instance
	 */
	public MessagesUserInterface(Message message) {
		
		// Get data from the message instance
		this.user_id = message.getUserId();
		// A null message throws NullPointerException. The date is copied as the raw long from
		// Message, in whatever unit it uses.
		this.date = message.getDate();
		this.text = message.getText();
	}
	
	/**
	 * Transforms a list of {@link Message} instances into a list of {@link MessagesUserInterface} instances, preserving
	 * the order of messages
	 * 
	 * @param list_messages  List of {@link Message} instances to transform
	 * 
	 * @return List of {@link MessagesUserInterface} instances corresponding to the given {@link Message} instances
	 */
	public static List<MessagesUserInterface> toListOfMessageUserInterface(List<Message> list_messages){
		// Check input
		if(list_messages == null) return null;
		
		// Loop for creating the new elements
		List<MessagesUserInterface> return_list = new ArrayList<MessagesUserInterface>();
		// Order is kept. Unlike a null list, which returns null, a null element throws
		// NullPointerException.
		for (Message new_message : list_messages) {
			return_list.add(new MessagesUserInterface(new_message));
		}
		return return_list;
	}
	
	/**
	 * Gets the user id
	 * @return User Id
	 */
	public Long getUserId() {	return user_id;	}

	/**
	 * Gets the message date text
	 * @return Message date text
	 */
	public Long getDate() {	return date;	}

	/**
	 * Gets the message text
	 * @return Message text
	 */
	public String getText() {	return text;	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The fields are primitive longs, so the getters box them to Long on each call.
		return "MessagesUserInterface [user_id=" + user_id + ", date=" + date
				+ ", text=" + text + "]";
	}	
}
