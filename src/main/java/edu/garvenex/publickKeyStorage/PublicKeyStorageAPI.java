package edu.garvenex.publickKeyStorage;

import edu.garvenex.connectorLayer.utils.EStatus;

import java.io.Serializable;

/**
 * Interface of the repository of pseudonyms and their public key. 
 * It offers the methods of register, unregister and get the key of a pseudonym.
 * 
 * In addition, it supports getting and applying a snapshot for synchronizing public keys.
 *
 */
public interface PublicKeyStorageAPI {
	
	/**
	 This service method sets the public key of the pseudonym
	 */
	EStatus setPublicKey(Long pseudonym, byte[] publicKey);
	
	/**
	 This service method gets the public key of the pseudonym.
	 */
	byte[] getPublicKey(Long pseudonym);

	/**
	 This service method unregisters the public key of the pseudonym.
	 */
	void unregisterPublicKey(Long pseudonym);
	
	/**
	 * This service method obtains the current snapshot of values.
	 */
	Serializable getSnapshot();
	
	/**
	 * This service method substitutes the current values by the received values in snapshotValue
	 */
	void applySnapshot(Serializable snapshotValue);
	
}
