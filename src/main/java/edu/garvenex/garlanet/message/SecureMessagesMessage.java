/*
 * Serializable holder for one message's user id, timestamp, encrypted data and signature.
 * binarySerialization joins the user id bytes, the timestamp bytes and encData into one array, and
 * leaves out the signature. The getters and setters share the arrays with the caller instead of
 * copying them.
 */
package edu.garvenex.garlanet.message;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class SecureMessagesMessage implements Serializable {
	
	private static final long serialVersionUID = -8444602684631318106L;
	private Long userId; 
	private long timestamp; 
	private byte[] encData; 
	private byte[] signature; 



	/**
	 * Unboxes the stored Long, so an unset user id throws NullPointerException.
	 */
	public long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public byte[] getEncData() {
		return encData;
	}
	public void setEncData(byte[] encData) {
		this.encData = encData;
	}
	public byte[] getSignature() {
		return signature;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	
	public byte[] binarySerialization() {

		byte[] binaryUserId = ByteUtils.longToBytes(this.userId); 
		byte[] binarytTimestamp = ByteUtils.longToBytes(this.timestamp); 
		
		// The total length is the sum of the three parts, so a null encData throws
		// NullPointerException here.
		byte[] result = new byte[binaryUserId.length + 
		                         binarytTimestamp.length + 
		                         this.encData.length];
		System.arraycopy(binaryUserId, 0, result, 0, binaryUserId.length);
		System.arraycopy(binarytTimestamp, 0, result, binaryUserId.length, binarytTimestamp.length);
		// encData starts right after the two converted longs, at an offset set by the lengths that
		// longToBytes returns.
		System.arraycopy(encData, 0, result, binaryUserId.length + binarytTimestamp.length, encData.length);
		
		return result; 

	}
	
	@Override
	public String toString() {
		return "SecureMessagesMessage [userId=" + userId + ", timestamp=" + timestamp + ", encData="
				+ Arrays.toString(encData) + ", signature=" + Arrays.toString(signature) + "]";
	} 
	
}
