/*
 * Plain message record with user, alias, original user, text, a timestamp, a date in epoch
 * milliseconds and an order. It adds date comparators and three tab-separated text forms. equals
 * and hashCode use timestamp and userId, while equal compares date and userId instead, so the two
 * checks can disagree.
 */
package edu.garvenex.garlanet.message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

public class Message {
	
	private Long userId;
	private Long aliasId;
	private long timestamp;
	private long date;
	private Long originalUserId; 
	private String text;
	private long order; 
	/**
	 * The constant 1, written as the last field of serializeBasicInformation.
	 */
	private final static int codiEsborrar = 1; 
	
	/**
	 * The text is written as it is, so a tab inside the text adds an extra field to the serialized
	 * line.
	 */
	private static String separatorToken = "\t";

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getAliasId() {
		return aliasId;
	}

	public void setAliasId(Long aliasId) {
		this.aliasId = aliasId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Unboxes the stored Long, so a message whose original user was never set throws
	 * NullPointerException.
	 */
	public long getOriginalUserId() {
		return originalUserId;
	}

	public void setOriginalUserId(long originalUserId) {
		this.originalUserId = originalUserId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}


	public Message() {
		
	}

	public Message(Long user_id, 
					Long aliasId, 
					long timestamp, 
					long date, 
					Long original_user_id, 
					String text) {
		this.userId = user_id; 
		this.aliasId = aliasId; 
		this.timestamp = timestamp; 
		this.date = date; 
		this.originalUserId = original_user_id; 
		this.text = text; 
	}
	
	/**
	 * Oldest first.
	 */
	public static Comparator<Message> messageDateComparator  = new Comparator<Message>() {
        @Override
        public int compare(Message m1, Message m2) {
                //ascending order
                return Long.compare(m1.getDate(), m2.getDate());
        }
	};

	/**
	 * Newest first, which is the order that MessageUtils.isSorted accepts and combineLists keeps.
	 */
	public static Comparator<Message> messageDateInverseComparator  = new Comparator<Message>() {
        @Override
        public int compare(Message m1, Message m2) {
                //descending order    
        	return Long.compare(m2.getDate(), m1.getDate());
        }
	};

	/**
	 * Writes userId, timestamp, the date formatted in the default time zone, and the text. Every
	 * tab, including any inside the text, then becomes five spaces. For example, a date of 0 in
	 * UTC prints as 01/01/1970 00:00:00.
	 */
	public String serializeHumanReadable() {
		
		String line = new String(); 
	
		line += String.valueOf(this.userId);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(this.timestamp);
		line += separatorToken; //SEPARATOR
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date _date = new Date(this.date);
		line += dateFormat.format(_date);
		line += separatorToken; //SEPARATOR
		line += this.text; // the text
		line += separatorToken; //SEPARATOR
		
		
		return line.replace(separatorToken, "     ");
	}

	/**
	 * Fields follow in the order userId, timestamp, date, originalUserId, text, and each one is
	 * followed by a tab, including the last. Null ids print as "null", and the alias and order are
	 * left out.
	 */
	public String serialize() {
		
		String line = new String(); 
		
		
		line += String.valueOf(this.userId);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(this.timestamp);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(this.date);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(this.originalUserId);
		line += separatorToken; //SEPARATOR				
		line += this.text; // the text
		line += separatorToken; //SEPARATOR
		
		
		return line;
	}

	/**
	 * Writes timestamp, date, userId and the constant 1, each followed by a tab.
	 */
	public String serializeBasicInformation() {
		
		String line = new String(); 
		
		
		line += String.valueOf(this.timestamp);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(this.date);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(this.userId);
		line += separatorToken; //SEPARATOR
		line += String.valueOf(codiEsborrar);
		line += separatorToken; //SEPARATOR
		
		
		return line;
	}
	
	@Override
	public String toString() {
		return "Message [userId=" + userId + ", timestamp=" + timestamp + ", date=" + date + ", originalUserId="
				+ originalUserId + ", text=" + text + ", order=" + order + "]";
	}

	@Override
	public boolean equals(Object m) {
		
		boolean isEqual = false; 
		if (m != null && m instanceof Message) {
			isEqual = this.timestamp == ((Message) m).timestamp && Objects.equals(this.userId, ((Message) m).userId); 
		}
		return isEqual;
	
	}

	/**
	 * From the same fields as equals, so equal messages hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(timestamp, userId);
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public boolean equal(Message m) {
		if (m.getDate() == this.getDate() && Objects.equals(m.getUserId(), this.getUserId())) {
			return true; 
		} else {
			return false; 
		}
	}
	

}
