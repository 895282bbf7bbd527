/*
 * Opens outgoing connections through one shared Apache MINA NIO connector and sends
 * Java-serialized objects over them, optionally wrapped in TLS. Each successful connect registers
 * the session and the caller's ApplicationHandler under the session id. SenderHandler is installed
 * as the connector's handler and uses that id to route replies, errors and closes back to the
 * handler and to drop closed sessions. sendMessage creates the session and passes the write to
 * answerSession, which callers can also use later to reply on a session left open. sessionTimeout
 * is both the idle limit for new sessions and the wait for a closing write.
 */
package edu.garvenex.connectorLayer.sender;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.Configuration;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.SSLContextGenerator;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Sender {
	/**
	 * One connector serves every send; its filter chain is set up in the constructor and changed
	 * only by addSSL and removeSSL.
	 */
	private final IoConnector connector = new NioSocketConnector();
	/**
	 * Keyed by IoSession id; synchronized because MINA I/O threads, through SenderHandler, and
	 * caller threads both modify it.
	 */
	private Map<Long, IoSession> sessions = Collections.synchronizedMap(new HashMap<Long, IoSession>());
	/**
	 * Filled by createSession and cleared by closeSession; SenderHandler reads it to find where
	 * each event on a session goes.
	 */
	private Map<Long, ApplicationHandler> applicationHandlers = Collections.synchronizedMap(new HashMap<Long, ApplicationHandler>());
	/**
	 * In seconds.
	 */
	private int sessionTimeout;
	private static final Sender INSTANCE = new Sender();

	private Sender() {
		System.out.println("))))) --> New Sender");
		sessionTimeout = Configuration.TIMEOUT_SESSION;
		connector.setHandler(new SenderHandler(this));
		ObjectSerializationCodecFactory textCodec = new ObjectSerializationCodecFactory();
		ProtocolCodecFilter pCodec = new ProtocolCodecFilter(textCodec);
		// The codec serializes whole Java objects, so both ends need the same message classes.
		connector.getFilterChain().addLast("codec", pCodec);
	}

	public static Sender getInstance() {
		return INSTANCE;
	}

	/**
	 * Puts a client-mode TLS filter ahead of the codec, so bytes are encrypted after
	 * serialization; a repeat call is ignored while the filter is present. The change applies to
	 * connections made after the call.
	 */
	public void addSSL(String keystoreFilename, String keystorePassword) {
		if (connector.getFilterChain().contains("ssl")) return;
		SslFilter filter = new SslFilter(new SSLContextGenerator().getSslContext(keystoreFilename, keystorePassword));
		filter.setUseClientMode(true);
		connector.getFilterChain().addFirst("ssl", filter);
	}

	public void removeSSL() {
		if (connector.getFilterChain().contains("ssl")) {
			connector.getFilterChain().remove("ssl");
		} else {
			System.out.println("No SSL filter exists!");
		}
	}

	/**
	 * Returns null for an id that was never registered or was already cleared by closeSession.
	 */
	public ApplicationHandler getAplicationHandler(long session_id) {
		return applicationHandlers.get(session_id);
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public void addSession(IoSession session) {
		sessions.put(session.getId(), session);
	}

	public void removeSession(IoSession session) {
		sessions.remove(session.getId());
	}

	public long sendMessage(Object mess, String host, int port, ApplicationHandler applicationHandler)
			throws CommunicationException {
		return sendMessage(mess, host, port, false, applicationHandler);
	}

	public long sendMessage(Object mess, String host, int port, boolean closeAfter, ApplicationHandler applicationHandler)
			throws CommunicationException {
		InetSocketAddress address = new InetSocketAddress(host, port);
		return sendMessage(mess, address, closeAfter, applicationHandler);
	}

	/**
	 * Casts mess to MessageObject for the log line, so any other type fails with
	 * ClassCastException before connecting. Returns -1 when closeAfter is set, since that session
	 * is already closing; otherwise returns the id to pass to answerSession or closeSession.
	 */
	public long sendMessage(Object mess, InetSocketAddress address, boolean closeAfter, ApplicationHandler applicationHandler) throws CommunicationException {
		System.err.println(((MessageObject) mess).getTypeAndMethod()+ "\t[to: " + address.getHostString() + ":" + address.getPort() + "]");
		IoSession session = createSession(address, applicationHandler);
		if (session != null) {
			answerSession(session.getId(), mess, closeAfter);
			return closeAfter? -1 : session.getId();
		}
		throw new CommunicationException(ECommunicationExceptions.UNABLE_TO_REACH_DESTINATION);
	}

	/**
	 * With closeAfter it waits up to sessionTimeout seconds for the write, then close(false) lets
	 * queued writes flush before closing. Without closeAfter the write is queued and the method
	 * returns at once. A missing or disconnected id is cleaned up and reported as an unchecked
	 * Error, not a CommunicationException.
	 */
	public void answerSession(long id, Object mess, boolean closeAfter) {
		IoSession session = sessions.get(id);
		if (session != null && session.isConnected()) {
			if (closeAfter) {
				WriteFuture future = session.write(mess);
				future.awaitUninterruptibly(sessionTimeout, TimeUnit.SECONDS);
				future.isWritten();
				session.close(false);
			} else {
				session.write(mess);
			}
		} else {
			Exception exception = new Exception("Session "+ id + " is not connected");
			closeSession(id);
			throw new Error(exception);
		}
	}

	/**
	 * close(true) closes at once and drops pending writes; an unknown id is ignored.
	 */
	public void closeSession(long id) {
		IoSession session = sessions.get(id);
		if (session != null) {
			session.close(true);
			sessions.remove(id);
			applicationHandlers.remove(id);
		}
	}

	/**
	 * Blocks the caller until the connect attempt finishes and returns null if it failed. On
	 * success it records the session and handler under the session id, so replies can be routed
	 * back.
	 */
	private IoSession createSession(InetSocketAddress address, ApplicationHandler applicationHandler) {
		ConnectFuture future = connector.connect(address);
		future.awaitUninterruptibly();
		if (!future.isConnected()) return null;
		IoSession session = future.getSession();
		sessions.put(session.getId(), session);
		applicationHandlers.put(session.getId(), applicationHandler);
		return session;
	}
}
