/*
 * Bridges MINA events on Sender's connections to Sender's session map and to the
 * ApplicationHandler registered for each session id.
 */
package edu.garvenex.connectorLayer.sender;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class SenderHandler extends IoHandlerAdapter {
	private Sender sender;

	public SenderHandler(Sender sender) {
		this.sender = sender;
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// Assumes a handler is registered for the id; a message on a session without one throws
		// NullPointerException.
		sender.getAplicationHandler(session.getId()).messageReceived(session.getId(), message);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		 session.close(true);
		 Exception e=new Exception(cause);
		 // The handler is notified only if one is still registered, so sessions already cleared by
		 // closeSession are skipped.
		 ApplicationHandler applicationHandler = sender.getAplicationHandler(session.getId());
		 if (applicationHandler != null) {
			 sender.getAplicationHandler(session.getId()).error(session.getId(),e);
		 }
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		sender.removeSession(session);
		ApplicationHandler applicationHandler = sender.getAplicationHandler(session.getId());
		if (applicationHandler != null) {
			applicationHandler.sessionClosed(session.getId());
		}
	}
	
	public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        // The idle time for both directions is read from Sender when the session is created. Later
        // setSessionTimeout calls therefore affect only new sessions, and sessionIdle closes a
        // session once the limit passes.
        session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, sender.getSessionTimeout());
        sender.addSession(session);
	}
	

    public void sessionIdle(IoSession session, IdleStatus status) {
        session.close(true);
    }
}
