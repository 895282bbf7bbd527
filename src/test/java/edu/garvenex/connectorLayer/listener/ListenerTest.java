package edu.garvenex.connectorLayer.listener;

import org.junit.Test;

import testsupport.Users;

public class ListenerTest {

	/**
	 * The information of a closed session is dropped 5 to 10 s later, even after a null session id
	 */
	@Test
	public void closedSessionsAreForgottenAfterANullId() throws Exception {
		Listener listener = new Listener(null);
		listener.setInfoSession(1L, new InfoSession());
		listener.removeInfoSession(null);
		listener.removeInfoSession(1L);
		Users.waitFor(() -> listener.getInfoSession(1L) == null);
	}
}
