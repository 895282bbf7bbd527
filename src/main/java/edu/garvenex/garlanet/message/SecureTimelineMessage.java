package edu.garvenex.garlanet.message;

import java.io.Serializable;

/**
 * Timeline entry as stored by the TIMELINE repository: the encrypted alias id of the author,
 * the order used to sort the timeline and the encrypted message block
 */
public class SecureTimelineMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] userId;
	private long order;
	private byte[] text;

	public byte[] getUserId() {
		return userId;
	}
	public void setUserId(byte[] userId) {
		this.userId = userId;
	}
	public long getOrder() {
		return order;
	}
	public void setOrder(long order) {
		this.order = order;
	}
	public byte[] getText() {
		return text;
	}
	public void setText(byte[] text) {
		this.text = text;
	}
}
