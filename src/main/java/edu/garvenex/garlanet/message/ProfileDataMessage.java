package edu.garvenex.garlanet.message;

import java.io.Serializable;

/**
 * Profile data (friends or private part) as kept by the PROFILE repository, with its timestamp
 */
public class ProfileDataMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] data;
	private int timestamp;

	public ProfileDataMessage(byte[] data, int timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public int getTimestamp() {
		return timestamp;
	}
}
