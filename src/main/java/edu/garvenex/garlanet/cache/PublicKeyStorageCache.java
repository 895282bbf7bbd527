/*
 * Lazily creates one shared instance that keeps users' public keys in a synchronized map in front
 * of a PublicKeyStorageClient. getPublicKey looks in the map first, and only on a miss asks the
 * storage client and stores the result under that user id.
 */
package edu.garvenex.garlanet.cache;

import edu.garvenex.garlanet.publicKeyStorage.PublicKeyStorageClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyStorageCache {
	
	/* public keys storage */
	private Map<Long, byte[]> publicKeysCache;
	private PublicKeyStorageClient publicKeyStorage; 
	private static PublicKeyStorageCache INSTANCE = null; 
	
	/**
	 * Synchronized so that two threads calling getInstance at the same moment cannot each build
	 * their own instance.
	 */
	private static synchronized void createInstance() {
		if (INSTANCE == null) { 
			INSTANCE = new PublicKeyStorageCache();
		}
	}
	
	public static PublicKeyStorageCache getInstance() { 
		createInstance();
		return INSTANCE; 
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	private PublicKeyStorageCache() {	
		// shared by the threads that check signatures
		publicKeysCache = Collections.synchronizedMap(new HashMap<Long, byte[]>());
		publicKeyStorage = new PublicKeyStorageClient();
	}	
	
	public PublicKeyStorageClient getPublicKeyStorage() {
		return this.publicKeyStorage;
	}
	
	/**
	 * A null value stored in the map reads back as a miss, so that id is fetched again on the next
	 * call. Any exception from the fetch or the cast is printed and turned into a null return, and
	 * nothing is cached for it.
	 */
	public byte[] getPublicKey(Long userId) {		
		try {
			byte[] pbk = publicKeysCache.get(userId); 
			
			if (pbk == null) {
				pbk = (byte[]) publicKeyStorage.getPublicKey(userId);
				publicKeysCache.put(userId, pbk);
			}			
			return pbk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
}
