/*
 * Holds one user's id and two pairs of byte arrays, each data array next to its own signature
 * array, in a Serializable holder. Setters keep the array reference they are given and getters
 * return that same reference, so any caller can change the stored bytes.
 */
package edu.garvenex.garlanet.status;

import java.io.Serializable;

public class StatusData implements Serializable {
		
	/**
	 * A fixed serialization id lets stored instances still be read after the class is rebuilt, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8541464633094457775L;
	
	private long userId;
	/**
	 * Each of these four arrays is null until its setter runs, because the constructor sets only
	 * the user id.
	 */
	private byte[] symmetricFriends;
	private byte[] symmFriendsSignature;
	private byte[] symmetricPrivate;
	private byte[] symmPrivateSignature;
	
	public StatusData(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}
	
	public byte[] getSymmetricFriends() {
		return symmetricFriends;
	}
	public void setSymmetricFriends(byte[] symmetricFriends) {
		this.symmetricFriends = symmetricFriends;
	}
	public byte[] getSymmFriendsSignature() {
		return symmFriendsSignature;
	}
	public void setSymmFriendsSignature(byte[] symmFriendsSignature) {
		this.symmFriendsSignature = symmFriendsSignature;
	}
	public byte[] getSymmetricPrivate() {
		return symmetricPrivate;
	}
	public void setSymmetricPrivate(byte[] symmetricPrivate) {
		this.symmetricPrivate = symmetricPrivate;
	}
	public byte[] getSymmPrivateSignature() {
		return symmPrivateSignature;
	}
	public void setSymmPrivateSignature(byte[] symmPrivateSignature) {
		this.symmPrivateSignature = symmPrivateSignature;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
