/*
 * Sends public-key storage requests to the directory service. Each method builds a DSMessageObject
 * of type PUBLICKEY_STORAGE with its own method constant and a positional parameter list, then
 * wraps it in a WaitReply bound to this client. WaitReply.run() is called directly, so the
 * exchange runs on the calling thread, and the reply is read afterwards through getReply().
 */
package edu.garvenex.garlanet.publicKeyStorage;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.connection.services.DSMessageObject;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageMethod;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageType;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.connection.WaitReply;

import java.util.ArrayList;
import java.util.List;

public class PublicKeyStorageClient extends NetworkClient implements PublicKeyStorageClientAPI{

	@Override
	public EStatus setPublicKey(Long userId, byte[] publicKey) throws CommunicationException{
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.PUBLICKEY_STORAGE);
		message.setMethod(EDirectoryServiceMessageMethod.SET_PUBLICKEY);
		// Parameters are positional: the user id first, then the raw key bytes.
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(userId);
	    parameters.add(publicKey);
		message.setParameters(parameters);
		
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		List<Object> response = waitReply.getReply().getResponse();
		// Only a reply of exactly one EStatus is accepted; an empty list, two elements or a
		// non-status value raise INCORRECT_RETURN_TYPE.
		if ((response.size() == 1) && (response.get(0) instanceof EStatus))	return (EStatus) response.get(0);
		else throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	@Override
	public Object getPublicKey(Long userId) throws CommunicationException{
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.PUBLICKEY_STORAGE);
		message.setMethod(EDirectoryServiceMessageMethod.GET_PUBLICKEY);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(userId);
		message.setParameters(parameters);
		
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		// Unlike setPublicKey, the first element is returned without a type check, and an empty
		// response list throws IndexOutOfBoundsException.
		return waitReply.getReply().getResponse().get(0);
	}
	
	@Override
	public void unregisterPublicKey(Long userId, long timestamp, byte[] signature) throws CommunicationException{
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.PUBLICKEY_STORAGE);
		message.setMethod(EDirectoryServiceMessageMethod.UNREGISTER_PUBLICKEY);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(userId);
		// The timestamp is autoboxed to Long and sits between the user id and the signature.
		parameters.add(timestamp);
		parameters.add(signature);
		message.setParameters(parameters);
		
		WaitReply waitReply = new WaitReply(this, message);
		// The reply is not read, so no status reaches the caller.
		waitReply.run();
	}
}
