/*
 * Stand-in for the network's servers: the Directory Service (with its public key storage) and the
 * pool of repositories. It is not part of the product; it lets the client run on one machine.
 */
package stubs;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.listener.Listener;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.connection.services.DSMessageObject;
import edu.garvenex.directoryService.utils.Parameters;
import edu.garvenex.garlanet.ConfigurationCommon;
import edu.garvenex.garlanet.connection.ComponentLocation;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;
import edu.garvenex.publickKeyStorage.PublicKeyStorage;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Directory Service and repositories on one TLS {@link Listener}; the message class tells them
 * apart. Every registered service is served by this same address, and all state is kept in memory
 * but the public keys, which go to the project's {@link PublicKeyStorage}.
 */
public class NetworkStandIn implements ApplicationHandler {

	private static final String KEYSTORE_PASSWORD = "standin";

	private Listener listener;
	private int port;
	private PublicKeyStorage publicKeys = new PublicKeyStorage("standin");
	private RepositoryStandIn repositories = new RepositoryStandIn();
	private SecureRandom random = new SecureRandom();

	/** Registered services: service id to type name */
	private Map<String, String> services = new HashMap<>();
	/** Locked ids (hash of "STATUS" + id) waiting for acceptance, with their validation ids */
	private Map<String, Long> locks = new HashMap<>();
	/** Accepted ids */
	private Set<String> accepted = new HashSet<>();

	/**
	 * Listens with TLS on the given port, making the server keystore in folder if missing
	 */
	public NetworkStandIn(String folder, int port) {
		this.port = port;
		String keystore = folder + "network.jks";
		if (!new File(keystore).exists()) {
			new File(folder).mkdirs();
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				KeyPair pair = generator.generateKeyPair();
				KeyStorageUtils.saveCertToKeyStore("server", KEYSTORE_PASSWORD, keystore,
						KeyStorageUtils.generateCertificate("localhost", "stand-in", "network", ".", "ES", pair.getPublic(), pair.getPrivate()),
						pair.getPrivate());
			} catch (Exception e) {
				throw new Error(e);
			}
		}
		listener = new Listener(this, 30);
		listener.addSSLContext(keystore, KEYSTORE_PASSWORD);
		if (listener.bindConnection(port) != Listener.Listener_Status.OK) {
			throw new Error("Cannot listen on port " + port);
		}
	}

	public void stop() {
		listener.unbindConnection();
	}

	@Override
	public synchronized void messageReceived(long sessionId, Object mes) {
		MessageObject message = (MessageObject) mes;
		List<Object> parameters = message.getParameters();
		ArrayList<Object> response = new ArrayList<>();
		try {
			if (message instanceof DSMessageObject) {
				directoryService((DSMessageObject) message, parameters, response);
			} else if (services.containsKey(((RepositoryMessageObject) message).getServiceId())) {
				repositories.answer((RepositoryMessageObject) message, parameters, response);
			} else {
				throw new IllegalStateException(ECommunicationExceptions.SERVICE_DOES_NOT_EXIST.name());
			}
			message.setResponse(response);
		} catch (RuntimeException e) {
			e.printStackTrace();
			message.setError(true);
			message.setIrregularityMessage(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		listener.answerSession(sessionId, message);
	}

	private void directoryService(DSMessageObject message, List<Object> parameters, ArrayList<Object> response) {
		switch (message.getMethod()) {
		case LOOKUP_SERVICE:
			ArrayList<ComponentLocation> locations = new ArrayList<>();
			if (services.containsKey(parameters.get(0))) locations.add(new ComponentLocation("127.0.0.1", port));
			response.add(locations);
			break;
		case EXISTS_SERVICE:
			response.add(services.containsKey(parameters.get(0)));
			break;
		case REGISTER_SERVICE:
			response.add(registerService((String) parameters.get(0), (String) parameters.get(1),
					parameters.size() > 3 ? (Long) parameters.get(3) : null));
			break;
		case UNREGISTER_SERVICE:
			services.remove(parameters.get(0));
			repositories.remove((String) parameters.get(0));
			response.add(EStatus.OK);
			break;
		case CHECK_AND_LOCK_USERID:
			String id = (String) parameters.get(0);
			if (accepted.contains(id) || locks.containsKey(id) || services.containsKey(id)) {
				response.add(ConfigurationCommon.INVALID_USER_ID);
			} else {
				long validation = random.nextLong();
				locks.put(id, validation);
				response.add(validation);
			}
			break;
		case ACCEPT_USER_ID:
			response.add(accept((String) parameters.get(0), (Long) parameters.get(1)));
			break;
		case SET_PUBLICKEY:
			response.add(publicKeys.setPublicKey((Long) parameters.get(0), (byte[]) parameters.get(1)));
			break;
		case GET_PUBLICKEY:
			response.add(publicKeys.getPublicKey((Long) parameters.get(0)));
			break;
		default:
			throw new UnsupportedOperationException(message.getType() + "::" + message.getMethod());
		}
	}

	/**
	 * Registers a service; with a validation id, the service id must be the locked id, which
	 * becomes accepted
	 */
	private EStatus registerService(String serviceId, String type, Long validation) {
		if (services.containsKey(serviceId)) return EStatus.SERVICE_ALREADY_EXISTS;
		if (validation != null) {
			EStatus status = accept(serviceId, validation);
			if (status != EStatus.OK) return status;
		}
		services.put(serviceId, type);
		return EStatus.OK;
	}

	private EStatus accept(String id, Long validation) {
		if (!locks.containsKey(id)) return EStatus.USER_ID_NOT_RESERVED;
		if (!locks.get(id).equals(validation)) return EStatus.INCORRECT_VALIDATION_ID;
		locks.remove(id);
		accepted.add(id);
		return EStatus.OK;
	}

	@Override
	public void messageReceived(Object mes) {
	}

	@Override
	public void error(long sessionId, Exception e) {
		System.err.println("Session " + sessionId + ": " + e);
	}

	@Override
	public void sessionClosed(long sessionId) {
	}

	/**
	 * Starts the stand-in on the portDS of the parameters bundle
	 */
	public static void main(String[] args) {
		int port = Parameters.getIntValue("portDS");
		new NetworkStandIn("data/standin/", port);
		System.out.println("Directory Service and repositories stand-in listening on 127.0.0.1:" + port);
	}
}
