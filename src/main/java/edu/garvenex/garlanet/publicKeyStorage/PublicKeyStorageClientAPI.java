/*
 * Contract for storing, fetching and unregistering a user's public key, where every operation may
 * throw CommunicationException; unregistering also takes a timestamp and a signature.
 */
package edu.garvenex.garlanet.publicKeyStorage;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;

public interface PublicKeyStorageClientAPI{
	public EStatus setPublicKey(Long userId, byte[] publicKey) throws CommunicationException;
	public Object getPublicKey(Long userId) throws CommunicationException;
	public void unregisterPublicKey(Long userId, long timestamp, byte[] signature) throws CommunicationException;
}
