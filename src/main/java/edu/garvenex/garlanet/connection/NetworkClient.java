/*
 * Sends requests to the directory service replicas and to repositories, and collects the replies
 * that come back. Directory-service messages go to the leader or to another replica, depending on
 * their type and method. Repository messages are stamped with the alias id and a hashed service id
 * before sending. Replies arrive through the messageReceived callback and are stored by origin id
 * in a shared map. Repository locations are cached per service id and refreshed from the directory
 * service when stale, and unreachable repositories are dropped from that cache before a resend.
 * getServiceId returns null until setServiceType is called, and its hash also includes the userId
 * set by setUserid.
 */
package edu.garvenex.garlanet.connection;

import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.security.utils.Sha256Utils;
import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.directoryService.connection.services.DSMessageObject;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageMethod;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageType;
import edu.garvenex.directoryService.metadata.ConfigurationServiceType;
import edu.garvenex.directoryService.metadata.DirectoryServiceReplicas;
import edu.garvenex.directoryService.utils.Parameters;
import edu.garvenex.garlanet.EGarlanetComponent;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;
import edu.garvenex.garlanet.utils.EGlobalVariables;
import edu.garvenex.garlanet.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * This class handles the messages send and received to and from others garlanet
 * components.
 * 
 */
public class NetworkClient implements NetworkClientAPI {

	/**
	 * Passing this value as numReplicas to lookupService returns the whole repository list instead
	 * of a random subset.
	 */
	public final int ALL = -1; // used as parameter to indicate all repositories
								// within the lookUp service

	private Sender sender;
	/**
	 * Replies are keyed by the origin id of the reply. The map is synchronized, and
	 * messageReceived also uses it as the monitor for notify.
	 */
	private Map<Long, MessageObject> messagesReceived;
	private ConfigurationServiceType configuration;
	private Long userId;
	private Long aliasId;

	protected ERepositoryMessageType serviceType;
	protected long lastLookupService;

	/**
	 * Both values are in milliseconds. The expiration is compared with the time since the last
	 * cached lookup, and the duration is the total time budget for retrying an empty lookup.
	 */
	private int lookupServiceExpiration;
	private int lookupServiceDuration;

	private boolean work_remotely;

	/**
	 * Holds the known leader and the other directory replicas, tagged with an era. messageReceived
	 * replaces them only when a reply carries a newer era.
	 */
	protected DirectoryServiceReplicas replicasDS = null;

	/**
	 * Runs one blocking WaitReply against a single replica, checks the reply without resending
	 * elsewhere, and adds the first response element to the shared synchronized answers list. A
	 * failure is only printed, so one bad replica does not stop the other tasks; the print casts
	 * the message to RepositoryMessageObject.
	 */
	private class SendToSingleReplica implements Runnable {

		private NetworkClient client;
		private MessageObject m;
		private ComponentLocation replica;
		String methodDescInCaseError;
		private List<Object> answers;

		public SendToSingleReplica(NetworkClient client, MessageObject m, ComponentLocation replica,
				String methodDescInCaseError, List<Object> answers) {
			this.client = client;
			this.m = m;
			this.replica = replica;
			this.methodDescInCaseError = methodDescInCaseError;
			this.answers = answers;
		}

		@Override
		public void run() {
			WaitReply waitReply = new WaitReply(client, m, replica);
			waitReply.run();
			try {
				NetworkClient.this.processError(false, methodDescInCaseError, waitReply);
				answers.add(waitReply.getReply().getResponse().get(0));
			} catch (CommunicationException e) {

				System.err.println("[Exception at class SendToSingleReplica] " + e.getMessage() + ": "
						+ ((RepositoryMessageObject) m).getMethod() + " : " + replica);
			}
		}
	}

	/**
	 * This method asks to the directory service for the
	 * {@link ComponentLocation} of the repositories from which you can obtain
	 * the {@link ERepositoryMessageType} type service.
	 * 
	 * @return the location of all the repositories that offer this service
	 * @throws CommunicationException
	 *             if the directory service reply reports an irregularity
	 */
	private List<ComponentLocation> lookupServiceInvocation() throws CommunicationException {
		// Builds a LOOKUP_SERVICE request whose single parameter is the hashed service id. The
		// result is cached together with a timestamp, and lookupService reads that timestamp to
		// decide when to query again.
		DSMessageObject m = new DSMessageObject();
		m.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		m.setMethod(EDirectoryServiceMessageMethod.LOOKUP_SERVICE);

		List<Object> parameters = new ArrayList<Object>();
		String serviceId = getServiceId();
		parameters.add(serviceId);

		m.setParameters(parameters);

		WaitReply waitReply = new WaitReply(this, m);
		waitReply.run();
		MessageObject reply = waitReply.getReply();
		// Both kinds of irregularity become a CommunicationException that carries the reply's
		// irregularity message.
		if (reply.isIrregularity()) {
			if (reply.isException()) {
				throw new CommunicationException(reply.getIrregularityMessage());
			} else {
				// the request is not completed due to a logic error
				throw new CommunicationException(reply.getIrregularityMessage());
			}
		} else {
			List<Object> response = reply.getResponse();
			// The first response element is expected to be the list of repository locations.
			List<ComponentLocation> repositories = (List<ComponentLocation>) response.get(0);
			CacheRepositoriesAssignation.setRepositories(serviceId, repositories);
			CacheRepositoriesAssignation.setLastLookupService(serviceId, System.currentTimeMillis());
			return repositories;
		}
	}

	/**
	 * Draws up to numReplicas entries without replacement from a copy, so the caller's list is
	 * left unchanged. For example, 5 repositories with numReplicas 3 give 3 distinct entries,
	 * while numReplicas 7 gives all 5 in random order. The cast requires an ArrayList.
	 */
	protected List<ComponentLocation> selectRandomRepositories(List<ComponentLocation> repositories, int numReplicas) {

		Random rnd = new Random();
		rnd.setSeed(System.currentTimeMillis());
		List<ComponentLocation> repositoriesAux = (List<ComponentLocation>) ((ArrayList<ComponentLocation>) repositories)
				.clone();
		List<ComponentLocation> destinations = new ArrayList<ComponentLocation>();
		while (numReplicas > destinations.size() && repositoriesAux.size() > 0) {
			int pos = rnd.nextInt(repositoriesAux.size());
			// nextInt already returns a value in [0, size). The clamps keep pos in that range.
			pos = Math.max(pos, 0);
			pos = Math.min(pos, repositoriesAux.size() - 1);
			destinations.add(repositoriesAux.get(pos));
			repositoriesAux.remove(pos);
		}

		return destinations;
	}

	/**
	 * If an error occurs, standard error management - there are cases in which
	 * they do not apply of course, and specific code should be added before
	 * calling this method
	 */
	protected void processError(String methodDesc, WaitReply waitReply) throws CommunicationException {
		// Delegates with resending enabled, so an unreachable repository is replaced and the
		// request is tried again.
		try {

			// 1. check if reply contains errors
			processError(true, methodDesc, waitReply);

		} catch (CommunicationException e) {
			throw e;
		}
	}

	/**
	 * Finds the cached entry whose ip and port match the WaitReply destination, removes it, and
	 * writes the list back to the cache. It returns the remaining locations, which decide whether
	 * a resend is possible.
	 */
	private List<ComponentLocation> removeFailingRepository(String serviceId, WaitReply waitReply) {
		// remove failing repository from the cached list
		List<ComponentLocation> repositories = CacheRepositoriesAssignation.getRepositories(serviceId);

		System.out.println("[RB] removing failing repository: " + waitReply.getDestination().getIp() + ":" + waitReply.getDestination().getPort());

		for (int i = repositories.size() - 1; i >= 0; i--) {
			ComponentLocation repository = repositories.get(i);
			if ((repository.getIp().equals(waitReply.getDestination().getIp()))&& (repository.getPort() == waitReply.getDestination().getPort())) {
				repositories.remove(repository);
				// Setting i to 0 ends the loop after the decrement, so only the first match found
				// from the end is removed.
				i = 0;
			}
		}
		// setting the new repositories list
		CacheRepositoriesAssignation.setRepositories(serviceId, repositories);
		return repositories;
	}

	/**
	 * Only a reply marked UNABLE_TO_REACH_SERVICE is retriable, and only when a service id exists,
	 * because that id keys the cache entry to prune.
	 */
	private boolean isRetriable(WaitReply waitReply) {
		String serviceId = getServiceId();
		MessageObject reply = waitReply.getReply();

		// no irregularity message, nothing to retry
		if (reply.getIrregularityMessage() == null) {
			return false;
		}

		// only an unreachable service can be tried again
		if (!reply.getIrregularityMessage().equals(ECommunicationExceptions.UNABLE_TO_REACH_SERVICE.name())) {
			return false;
		}

		if (serviceId == null) {
			return false;
		}
		return true;
	}

	/**
	 * A null reply counts as unreachable. A retriable irregularity removes the failing repository,
	 * resends to one randomly picked remaining repository, and checks again through the
	 * two-argument overload. This repeats until the reply is regular, the list empties, or the
	 * error is not retriable. Any other irregularity is rethrown with its message.
	 */
	protected void processError(boolean retrySendingIfDestinationFails, String methodDesc, WaitReply waitReply) throws CommunicationException {

		MessageObject reply = waitReply.getReply();
		if (reply == null) {
			throw new CommunicationException(ECommunicationExceptions.UNABLE_TO_REACH_SERVICE);
		} else if (reply.isIrregularity()) {
			if (isRetriable(waitReply)) {

				List<ComponentLocation> repositories = removeFailingRepository(getServiceId(), waitReply);
				if ((repositories.size() > 0) && (retrySendingIfDestinationFails)) {
					// lookupService(1) reads the cache when it has not expired, and that cache no
					// longer holds the failing repository.
					waitReply.resetDestination(lookupService(1).get(0));
					waitReply.run();
					// another round (to see if the message is ok and so on)
					processError(methodDesc, waitReply);
				} else {
					throw new CommunicationException(ECommunicationExceptions.UNABLE_TO_REACH_SERVICE);
				}
			} else {
				throw new CommunicationException(reply.getIrregularityMessage());
			}
		}
	}

	/**
	 * Uses one thread per replica and waits on every future with no time limit. An empty list
	 * makes newFixedThreadPool throw IllegalArgumentException. Answers are added in completion
	 * order, not in replica order.
	 */
	protected List<Object> sendToReplicas_OldVersion(List<ComponentLocation> replicas, MessageObject m,
			String methodDescInCaseError) {
		List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());
		ExecutorService service = Executors.newFixedThreadPool(replicas.size());
		List<Future<Runnable>> futuresRequest = new ArrayList<Future<Runnable>>();

		for (ComponentLocation replica : replicas) {
			MessageObject mes = null;
			try {
				// Each task gets its own clone, so concurrent sends do not share one message
				// object.
				mes = (MessageObject) m.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			Future<Runnable> f = (Future<Runnable>) service
					.submit(new SendToSingleReplica(this, mes, replica, methodDescInCaseError, answers));
			futuresRequest.add(f);
		}
		for (Future<Runnable> f : futuresRequest) {
			try {
				f.get();
			} catch (InterruptedException e) {

				e.printStackTrace();
			} catch (ExecutionException e) {

				e.printStackTrace();
			}
		}
		service.shutdownNow();
		return answers;
	}

	/**
	 * Like the previous method, but it waits at most 2 seconds after shutdown and then returns
	 * whatever answers have arrived. shutdown does not interrupt tasks, so late tasks can still
	 * add to the returned list afterwards.
	 */
	protected List<Object> sendToReplicas(List<ComponentLocation> replicas, MessageObject m,
			String methodDescInCaseError) {
		List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());
		ExecutorService service = Executors.newFixedThreadPool(replicas.size());
		List<Future<Runnable>> futuresRequest = new ArrayList<Future<Runnable>>();

		for (ComponentLocation replica : replicas) {
			MessageObject mes = null;
			try {
				mes = (MessageObject) m.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			Future<Runnable> f = (Future<Runnable>) service
					.submit(new SendToSingleReplica(this, mes, replica, methodDescInCaseError, answers));
			futuresRequest.add(f);
		}

		service.shutdown();
		try {
			// WAITING A MAXIMUM OF 2 SECS
			service.awaitTermination(2000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		return answers;
	}

	/**
	 * @param message
	 *            - EDirectoryServiceMessage
	 * @return true if the request has to be handled by the leader
	 */
	protected boolean isMessageToLeader(DSMessageObject message) {
		// Write-like operations (service configuration and registration, repository registration
		// and disconnect, public key storage, cluster membership) must go to the leader. Every
		// other combination returns false.
		switch (message.getType()) {
		case DIRECTORY_SERVICE:
			switch (message.getMethod()) {
			case CONFIGURE_TYPE_SERVICE:
			case REGISTER_SERVICE:
			case UNREGISTER_SERVICE:
				return true;
			default:
				return false;
			}
		case REPOSITORY_POOL:
			switch (message.getMethod()) {
			case REGISTER_REPOSITORY:
			case UNREGISTER_REPOSITORY:
			case DISCONNECT:
				return true;
			default:
				return false;
			}
		case PUBLICKEY_STORAGE:
			switch (message.getMethod()) {
			case SET_PUBLICKEY:
				return true;
			default:
				return false;
			}
		case RAFT:
			switch (message.getMethod()) {
			case ADD_SERVER_TO_CLUSTER:
			case REMOVE_SERVER_FROM_CLUSTER:
				return true;
			default:
				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * @param message
	 *            - EDirectoryServiceMessage
	 * @return true if it is a request for the leader *and* the present node is
	 *         not the leader
	 */
	protected boolean messageShouldBeResentToLeader(DSMessageObject message) {
		// When this node is the leader, nothing is forwarded.
		if (replicasDS.amILeader()) {
			return false;
		}
		return isMessageToLeader(message);
	}

	/**
	 * Constructor
	 */
	public NetworkClient() {
		sender = Sender.getInstance();
		messagesReceived = Collections.synchronizedMap(new HashMap<Long, MessageObject>());
		// Picks the remote or the local directory replica address string, then appends ":" and the
		// development or production port, depending on the DEVELOPMENT global flag.
		work_remotely = Parameters.getString("work_remotely").equalsIgnoreCase("true");
		String localization = "";
		if (work_remotely)
			localization = Parameters.getString("DirectoryServiceReplicasRemote");
		else
			localization = Parameters.getString("DirectoryServiceReplicasLocal");
		if ((Boolean) GlobalVariables.getValue(EGlobalVariables.DEVELOPMENT))
			localization += ":" + Parameters.getString("portDS");
		else
			localization += ":" + Parameters.getString("portDS_production");
		replicasDS = new DirectoryServiceReplicas(localization, EGarlanetComponent.APPLICATION_OR_REPOSITORY);

		// Read once here, these values drive the cache expiry and retry loop in lookupService.
		lookupServiceExpiration = Parameters.getIntValue("lookupServiceExpiration");
		lookupServiceDuration = Parameters.getIntValue("lookupServiceDuration");

	}

	/**
	 * Sends the message to the leader or to another directory service replica,
	 * depending on the request
	 */
	@Override
	public synchronized long sendDirectoryService(MessageObject message) throws CommunicationException {
		return sendDirectoryService(message, false);
	}

	@Override
	public synchronized long sendDirectoryService(MessageObject message, boolean closeAfter)
			throws CommunicationException {
		// Leader-bound requests go to the current leader, and the rest go to any other replica.
		// The message must be a DSMessageObject for this cast.
		if (isMessageToLeader((DSMessageObject) message)) {

			ComponentLocation destination = replicasDS.getLeader();
			return sender.sendMessage(message, destination.getIp(), destination.getPort(), closeAfter, this);

		} else {

			ComponentLocation replica = replicasDS.getAnyReplicaDSOtherThanLeader();
			return sender.sendMessage(message, replica.getIp(), replica.getPort(), closeAfter, this);

		}
	}

	/**
	 * Sends the message to the target destination, creating a new connection.
	 * 
	 * @param destination
	 *            : ip and port of the destination
	 * @param message
	 *            : message to sent
	 * @return : the id of the message
	 * @throws CommunicationException
	 */
	@Override
	public synchronized long send(ComponentLocation destination, MessageObject message) throws CommunicationException {

		// always mark with the alias id and the service id

		if (message instanceof RepositoryMessageObject) {
			RepositoryMessageObject garlanetMO = (RepositoryMessageObject) message;

			// The user-id field carries the alias id, while the service id hashes the message type
			// with the real user id. This is the same formula as getServiceId, but it uses the
			// message's own type.
			garlanetMO.setUserId(aliasId);

			String serviceId = Sha256Utils.hash(garlanetMO.getType().name() + userId);

			garlanetMO.setServiceId(serviceId);

			try {
				return sender.sendMessage(garlanetMO, destination.getIp(), destination.getPort(), this);
			} catch (CommunicationException e) {
				// Any repository send failure is reported as UNABLE_TO_REACH_SERVICE. Other
				// messages report UNABLE_TO_REACH_DS, and a null destination routes them to the
				// directory service.
				throw new CommunicationException(ECommunicationExceptions.UNABLE_TO_REACH_SERVICE);
			}
		} else {
			try {
				if (destination == null) {
					return sendDirectoryService(message);
				} else {
					return sender.sendMessage(message, destination.getIp(), destination.getPort(), this);
				}
			} catch (CommunicationException e) {
				throw new CommunicationException(ECommunicationExceptions.UNABLE_TO_REACH_DS);
			}
		}

	}

	@Override
	public void messageReceived(Object message) {
	}

	@Override
	public void messageReceived(long id, Object message) {
		if (message instanceof DSMessageObject) {
			DSMessageObject msg = (DSMessageObject) message;
			// Comparing eras keeps a stale reply from rolling back a newer view of the leader and
			// the replicas.
			if (msg.getServiceDirectoryReplicasEra() > replicasDS.getEra()) {
				if (msg.hasLeader())
					replicasDS.setLeader(msg.getLeader(), msg.getServiceDirectoryReplicasEra());
				if (msg.hasReplicasDSOtherThanLeader())
					replicasDS.setReplicasDSOtherThanLeader(msg.getReplicasDSOtherThanLeader(),
							msg.getServiceDirectoryReplicasEra());
			}
		}
		if (message instanceof MessageObject) {
			MessageObject received = (MessageObject) message;
			synchronized (messagesReceived) {
				// A later reply with the same origin id overwrites the earlier one. notify wakes
				// only one thread waiting on the map's monitor.
				messagesReceived.put(received.getOriginID(), received);

				messagesReceived.notify();

			}
		}
		// The session is closed after every message, whatever its type.
		sender.closeSession(id);

	}

	@Override
	public void sessionClosed(long id) {

	}

	@Override
	public void error(long id, Exception exception) {
		// The session is closed first, and then the failure is raised as an unchecked Error in the
		// calling thread.
		sender.closeSession(id);
		throw new Error(exception);
	}

	@Override
	public Map<Long, MessageObject> getMessagesReceived() {
		return messagesReceived;
	}

	@Override
	public void setMessagesReceived(HashMap<Long, MessageObject> messagesReceived) {
		// Replaces the map that messageReceived writes to and getMessagesReceived returns.
		this.messagesReceived = messagesReceived;
	}

	@Override
	public void setUserid(Long userId) {
		this.userId = userId;
	}

	@Override
	public void setAliasId(Long aliasId) {
		this.aliasId = aliasId;
	}

	@Override
	public Long getUserId() {
		return userId;
	}

	@Override
	public List<ComponentLocation> lookupService(int numReplicas) throws CommunicationException {
		long startTime = System.currentTimeMillis();
		long duration = 0;
		// Milliseconds since the cached lookup for this service id.
		long expiration = (System.currentTimeMillis() - CacheRepositoriesAssignation
				.getLastLookupService(getServiceId()));

		List<ComponentLocation> repositories = null;

		// A stale cache triggers fresh lookups until one returns a non-empty list or the time
		// budget runs out. Sleeping a fifth of the budget between attempts means a budget of 1000
		// ms gives 200 ms pauses, and an empty result after 1000 ms or more throws
		// LOOK_UP_ATTEMPTS_EXHAUSTED. A CommunicationException from the directory service
		// propagates immediately.
		if (expiration > lookupServiceExpiration) {
			// refresh repositories
			do {
				// try to contact Directory Service
				repositories = lookupServiceInvocation();

				duration = System.currentTimeMillis() - startTime;
				if ((repositories == null || repositories.isEmpty())) {
					if (duration >= lookupServiceDuration) {
						throw new CommunicationException(ECommunicationExceptions.LOOK_UP_ATTEMPTS_EXHAUSTED);
					}  else {
						try {
							Thread.sleep(lookupServiceDuration/5);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}
				}
			} while (repositories == null || repositories.isEmpty());

		} else
			repositories = CacheRepositoriesAssignation.getRepositories(getServiceId());

		List<ComponentLocation> destinations = null;
		if (numReplicas == ALL) {
			destinations = repositories;
		} else {
			destinations = selectRandomRepositories(repositories, numReplicas);
		}

		if (destinations == null || destinations.size() <= 0) {

			// Resetting the timestamp to 0 makes the elapsed time huge, so the next call queries
			// the directory service again.
			CacheRepositoriesAssignation.setLastLookupService(getServiceId(), 0L);
			System.out.println("ALEX-NetworkClient-lookupService: 11");
			throw new CommunicationException(ECommunicationExceptions.NO_REPOSITORIES_ASSIGNED);

		} else {

			return destinations;
		}
	}

	@Override
	public String getServiceId() {
		// Hashes the service type name concatenated with userId. When userId is null, string
		// concatenation appends "null" before hashing.
		if (serviceType != null) {
			String repositoryId = serviceType.name() + userId;
			return Sha256Utils.hash(repositoryId);
		} else {
			return null;
		}
	}

	@Override
	public ERepositoryMessageType getServiceType() {
		return serviceType;
	}

	@Override
	public void setServiceType(ERepositoryMessageType serviceType) {
		this.serviceType = serviceType;
	}

	@Override
	public ConfigurationServiceType getConfiguration() {
		return configuration;
	}

	@Override
	public void setConfiguration(ConfigurationServiceType config) {
		this.configuration = config;
	}

	@Override
	public void closeSession(long sessionID) {
		// Delegates to the shared Sender, which owns the sessions.
		sender.closeSession(sessionID);

	}

}
