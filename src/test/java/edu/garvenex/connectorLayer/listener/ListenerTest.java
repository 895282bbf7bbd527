/*
 * Exercises Listener in two ways: its per-session info map, with no network, and a real TCP
 * exchange. In the exchange, a MINA client connects and sends one serialized object. The
 * listener's handler captures the session id, and the test closes that session from the listener's
 * side. The client must then see its own session close.
 */
package edu.garvenex.connectorLayer.listener;

import static org.junit.Assert.assertEquals;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.apache.mina.util.AvailablePortFinder;
import org.junit.Test;

import testsupport.Users;

public class ListenerTest {

	/**
	 * The information of a closed session is dropped 5 to 10 s later, even after a null session id
	 */
	@Test
	public void closedSessionsAreForgottenAfterANullId() throws Exception {
		// A null handler is enough here, because only the session-info map is used and no traffic
		// arrives.
		Listener listener = new Listener(null);
		listener.setInfoSession(1L, new InfoSession());
		// A null id must not throw or prevent the later removal of id 1.
		listener.removeInfoSession(null);
		listener.removeInfoSession(1L);
		// Users.waitFor polls for up to 30 s, which covers the 5 to 10 s delay.
		Users.waitFor(() -> listener.getInfoSession(1L) == null);
	}

	@Test
	public void aConnectedSessionIsClosed() throws Exception {
		// Capacity 1: only the first message's session id is needed, and add would throw if a
		// second arrived before the poll below.
		BlockingQueue<Long> sessions = new ArrayBlockingQueue<>(1);
		Listener listener = new Listener(new ApplicationHandler() {
			public void messageReceived(long sessionId, Object mes) { sessions.add(sessionId); }
			public void messageReceived(Object mes) {}
			public void error(long sessionId, Exception e) {}
			public void sessionClosed(long sessionId) {}
		});
		// Searching upward from 9500 avoids binding a port that is already taken.
		int port = AvailablePortFinder.getNextAvailable(9500);
		listener.bindConnection(port);
		NioSocketConnector connector = new NioSocketConnector();
		// The client sends the String as a serialized Java object through this codec.
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		connector.setHandler(new IoHandlerAdapter());
		ConnectFuture connection = connector.connect(new InetSocketAddress("127.0.0.1", port)).awaitUninterruptibly();
		connection.getSession().write("hello");

		// Waits up to 10 s for the handler to report the session id; a timeout passes null to
		// closeSession.
		listener.closeSession(sessions.poll(10, TimeUnit.SECONDS));
		// The client sees its session close within 10 s only if the listener closed the session
		// the message came on.
		assertEquals(true, connection.getSession().getCloseFuture().awaitUninterruptibly(10000));
		connector.dispose();
		listener.unbindConnection();
	}
}
