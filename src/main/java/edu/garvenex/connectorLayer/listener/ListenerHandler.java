/*
 * MINA event handler that links a Listener's socket sessions to its ApplicationHandler. For each
 * received message, it first records the peer's address, and with SSL its public key, in the
 * listener, then forwards the message with the session ID. Idle and closed sessions queue their
 * info for delayed removal by the listener's timer. Exceptions close the session and are reported
 * as errors.
 */
package edu.garvenex.connectorLayer.listener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.ssl.SslFilter;

public class ListenerHandler extends IoHandlerAdapter{

	/* Listener to which this listener handler is connected */
	private Listener listener;

	public ListenerHandler(Listener listener){
		this.listener = listener;
	}

	@Override
	public void sessionCreated( IoSession session ) throws Exception {
		super.sessionCreated(session);
		// The timeout is in seconds and counts both read and write inactivity; sessionIdle fires
		// when it elapses.
		session.getConfig().setIdleTime( IdleStatus.BOTH_IDLE, listener.getSessionTimeout() );
	}

	@Override
	public void sessionOpened( IoSession session ) throws Exception {
		super.sessionOpened(session);

	}

	@Override
	public void messageReceived( IoSession session, Object message ) {

		/* We should cache the conection parameters */
		cacheInfoSession(session);

		listener.getAplicationHandler().messageReceived(session.getId(), message);
	}

	@Override
	public void sessionIdle( IoSession session, IdleStatus status ) {
		session.close(true);
		// sessionClosed also queues this ID, so an ID can be queued twice; removing an absent key
		// from the map does nothing.
		listener.removeInfoSession(session.getId());
	}

	@Override
	public void exceptionCaught( IoSession session, Throwable cause ) {
		// Close connection when unexpected exception is caught.
		session.close(true);
		Exception e = new Exception(cause);
		listener.getAplicationHandler().error(session.getId(), e);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		listener.getAplicationHandler().sessionClosed(session.getId());
		listener.removeInfoSession(session.getId());
	}

	private void cacheInfoSession(IoSession session) {
		/* Cache the remote address and, with SSL, the peer's public key */
		InfoSession infoSession = new InfoSession();
		
		InetSocketAddress socketAddress = (InetSocketAddress)session.getRemoteAddress();
		String hostAddress = socketAddress.getAddress().getHostAddress();
		
		// Loopback peers are recorded under this host's own address; if that cannot be resolved,
		// the loopback address is kept.
		if (hostAddress.equals("127.0.0.1")) {
            try {
                socketAddress.getAddress();
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {}
        }

		infoSession.setIp(hostAddress);
		IoFilter ioFilter = session.getFilterChain().get("ssl");
		SslFilter sslFilter = (SslFilter)ioFilter;
		
		// The info is stored before the key is read; the map holds this same object, so a public
		// key set below is visible through getInfoSession.
		listener.setInfoSession(session.getId(), infoSession);
		
		if (sslFilter != null) {
			SSLSession sslSession = sslFilter.getSslSession(session);
			try {
				Certificate[] certificates = sslSession.getPeerCertificates();
				Certificate certificate = certificates[0];
				if (certificate != null) {
					PublicKey publicKey = certificate.getPublicKey();
					infoSession.setPublicKey(publicKey.getEncoded());
				}
			} catch (SSLPeerUnverifiedException e) {
				// An unverified peer is raised as an Error, which leaves messageReceived before
				// the message is forwarded.
				throw new Error("Error getting public key of message receive", e);
			}
		}
	}

}
