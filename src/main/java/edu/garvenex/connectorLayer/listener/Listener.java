package edu.garvenex.connectorLayer.listener;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.utils.SSLContextGenerator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.util.AvailablePortFinder;

public class Listener {

	public enum Listener_Status { OK, ERROR, FREE, IN_USE };

	public static int STARTING_PORT = 9000;

	private static long ID = 0;
	
	/*
	 * sessions that are finished
	 * (closedSessionsToRemove is older)
	 */
	private List<Long> closedSessions=null;
	private List<Long> closedSessionsToRemove=null;
	private final static int TIMEOUT_REMOVE_INFO_CLOSED_SESSIONS = 5000;
	/* when activating this timer we will remove sessions that finish in the
	 *  period between TIMEOUT_REMOVE_INFO_CLOSED_SESSIONS and
	 *  TIMEOUT_REMOVE_INFO_CLOSED_SESSIONS*2
	 */
	private Timer timer;
	
	SocketAcceptor acceptor;

	/* Port to open listener */
	private int port;
	/* Listener identification */
	private long id;

	/* Time out for session without activity in seconds */
	private int sessionTimeout;
	/* Listener Handler */
	private ApplicationHandler aplicationHandler;

	/* Session info by session ID */
	private Map<Long, InfoSession>  mpSessionPublicKey;

	SSLContext context;

	private static final int TIMEOUT_SESSION = 10;

	/**
	 * Creates a new Listener with the given applicationHandler
	 * The timeout for sessions with no activity will be of the default value <b>(10s)</b>
	 * 
	 * @param aplicationHandler The applicationHandler for this Listener.
	 */
	public Listener(ApplicationHandler aplicationHandler) {
		this(aplicationHandler, TIMEOUT_SESSION);
	}

	/**
	 * Creates a new Listener with the given applicationHandler and timeout value.
	 * 
	 * @param aplicationHandler The applicationHandler for this Listener.
	 * @param sessionTimeout The timeout for sessions with no activity in seconds.
	 */
	public Listener(ApplicationHandler aplicationHandler, int sessionTimeout) {
		super();
		this.aplicationHandler=aplicationHandler;
		this.id=ID;
		ID++;
		this.sessionTimeout=sessionTimeout;
		context = null;
		mpSessionPublicKey = new ConcurrentHashMap<>();
		
		//closed session auxiliar vars
		closedSessions=Collections.synchronizedList(new ArrayList<Long>());
		closedSessionsToRemove=Collections.synchronizedList(new ArrayList<Long>());

		// a daemon thread, so that a Listener does not keep the program from ending
		timer = new Timer(true);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Removing old session information
				for (Long idSession : closedSessionsToRemove) {
					mpSessionPublicKey.remove(idSession);
				}
				closedSessionsToRemove = closedSessions;
				closedSessions=Collections.synchronizedList(new ArrayList<Long>());
			}
		};
		timer.schedule(task, TIMEOUT_REMOVE_INFO_CLOSED_SESSIONS,TIMEOUT_REMOVE_INFO_CLOSED_SESSIONS);

	}
	
	/**
	 * Binds this Listener to the next available port starting at <i>STARTING_PORT</i>. At the end an enumerator with
	 * <i>Listener_Status</i> value will be returned indicating the <i>status</i> of the command.<p>
	 * @return The <b>Status</b> of the command.
	 */
	public Listener_Status bindConnection() {
	    return bindConnection(AvailablePortFinder.getNextAvailable(STARTING_PORT));
	}
	
	/**
	 * Sets a particular communication port for this Listener. The port will be verified and the port, if available, the Listener
	 * will open a communication channel with the command <i>bind()</i>. At the end an enumerator with <i>Listener_Status</i> value will be returned indicating the 
	 * <i>status</i> of the command.<p>
	 * <b>Warning!</b> The enumerator only specifies the status of the <i>bind</i> command and <b>NOT</b> the actual <i>binding</i> of the given port.<p>
	 * @param port The port to bind the Listener to.
	 * @return The <b>Status</b> of the command.
	 */
	public Listener_Status bindConnection(int port) {
		if (AvailablePortFinder.available(port)){
			this.port = port;
			acceptor = new NioSocketAcceptor();
			if (context!= null){
				SslFilter sslFilter = new SslFilter(context);
				sslFilter.setWantClientAuth(true);
				acceptor.getFilterChain().addLast( "ssl", sslFilter );
			}
			ObjectSerializationCodecFactory textCodec = new ObjectSerializationCodecFactory();
			acceptor.getFilterChain().addLast( "codec", new ProtocolCodecFilter(textCodec));
			acceptor.setHandler( new ListenerHandler(this) );
			try {
				acceptor.bind( new InetSocketAddress(port) );
			} catch (IOException e) {
				this.aplicationHandler.error(this.id,e);
				return Listener_Status.ERROR;
			}
			return Listener_Status.OK;
		}
		else{
			Exception e=new Exception("Port is already in use: "+port);
			this.aplicationHandler.error(this.id,e);
			return Listener_Status.ERROR;
		}		
	}
	
	/**
	 * Verifies if the port has been previously bound to this or any other application.
	 * 
	 * @param port The port to check.
	 * @return True if the port is free to bind, false otherwise.
	 */
	public boolean isAvailablePort(int port){
		return AvailablePortFinder.available(port);
	}

	public ApplicationHandler getAplicationHandler(){
		return this.aplicationHandler;
	}
	
	public void addSSLContext(String keystoreFilename,String keystorePassword){
		SSLContextGenerator sslContextGenerator = new SSLContextGenerator();
		context = sslContextGenerator.getSslContext(keystoreFilename, keystorePassword);
	}
	
	public void removeSSLContext(){
		context = null;
	}


	/**
	* Terminate <i>Listener</i>
	*/
	public Listener_Status unbindConnection() {
		this.acceptor.unbind();
		return Listener_Status.OK;
		
	}

	/**
	 * Sends the answer  <i>mes</i> to the specified <i>session</i>.
	 * 
	 * @param id The ID of the session on which the answer should be sent.
	 * @param mes The object to be sent as answer.
	 */
	public void answerSession(long id,Object mes) {
    	// Send a message back
		IoSession session = this.acceptor.getManagedSessions().get(id);
		if (session != null) {
			if (session.isConnected()) {
				session.write( mes );
			} else {
				Exception e=new Exception("Session is already closed");
				this.aplicationHandler.error(id,e);
			}
		} else {
			Exception e=new Exception("Session does not exit");
			this.aplicationHandler.error(id,e);
		}

	}
	
	/**
	 * Closes the specified <i>session</i>.
	 * 
	 * @param id The ID of the session to close.
	 */
	public void closeSession(long id) {
		IoSession session = this.acceptor.getManagedSessions().get(id);
		if (session != null) {
			if (session.isConnected()) {
				// once closed, the acceptor itself drops the session from its read-only map
				session.close(true).awaitUninterruptibly();
				if(this.acceptor.getManagedSessions().containsKey(id)) {
					this.acceptor.getManagedSessions().remove(id);
				}
			} else {
				Exception e=new Exception("Session is already closed");
				this.aplicationHandler.error(id,e);
			}
		} else {
			Exception e=new Exception("Session does not exit");
			this.aplicationHandler.error(id,e);
		}
	}

	public Listener_Status setPort(int port) {
		this.port = port;
		return bindConnection(port);
	}

	public int getPort() {
		return port;
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int timeout) {
		this.sessionTimeout = timeout;
	}

	public void logStatistics() {
	}
	public InfoSession getInfoSession(Long idSession) {
		return mpSessionPublicKey.get(idSession);
	}

	public void setInfoSession(Long idSession, InfoSession infoSession) {
		mpSessionPublicKey.put(idSession, infoSession);
		
	}

	public void removeInfoSession(Long idSession) {
		if(idSession==null) System.out.println("idSession is null");
		else closedSessions.add(idSession);
	}
}
