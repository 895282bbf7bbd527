/*
 * Serializable holder for one user's block: the owner and block ids, a timestamp, the encrypted
 * bytes and a signature. The getters and setters return and keep the arrays themselves, without
 * copying them.
 */
package edu.garvenex.garlanet.files;

import java.io.Serializable;
import java.util.Arrays;

public class SecureBlock implements Serializable {
	
	private static final long serialVersionUID = -8444602684631318106L;
	private long user_id; 
	private long block_id; 
	private long timestamp; 
	private byte[] encrypted_block; 
	private byte[] signature;
	
	
	public long getUserId() {
		return user_id;
	}
	public void setUserId(long user_id) {
		this.user_id = user_id;
	}
	public long getBlockId() {
		return block_id;
	}
	public void setBlockId(long block_id) {
		this.block_id = block_id;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public byte[] getEncBlock() {
		return encrypted_block;
	}
	public void setEncBlock(byte[] encrypted_block) {
		this.encrypted_block = encrypted_block;
	}
	public byte[] getSignature() {
		return signature;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	

	/**
	 * Prints every byte of both arrays, so a large block gives a long string, and a null array
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "SecureBlock [user_id=" + user_id + ", block_id=" + block_id + ", timestamp=" + timestamp
				+ ", encrypted_block=" + Arrays.toString(encrypted_block) + ", signature="
				+ Arrays.toString(signature) + "]";
	}
	
}
