/*
 * Test server that builds a Listener with itself as the handler, so the Listener reports messages,
 * closed sessions and errors back through these callbacks. main uses a timeout of 1, adds an SSL
 * context from a keystore file and binds the connection. It then prints the port.
 */
package edu.garvenex.connectorLayer.utils.test;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.listener.Listener;

/**
 * 
 *         Clase de test para realizar pruebas de C/S utilizando la capa de
 *         comunicacion. En este caso seria el Servidor.
 * 
 */
public class Servidor implements ApplicationHandler {

	private Listener listener;

	public Servidor() {
		// Passing this registers the Servidor as the handler for every event the Listener reports.
		listener = new Listener(this);
	}

	public Servidor(int timeout) {
		// Same as the default constructor, but the timeout is passed on to the Listener.
		listener = new Listener(this, timeout);
	}

	public Listener getListener() {
		return listener;
	}

	public static void main(String[] args) {
		Servidor s = new Servidor(1);
		// The keystore is added before bindConnection, so it is in place when the listener binds.
		s.getListener().addSSLContext("C:/Users/user/Desktop/Proves Garlanet/garlanet1000.jks", "KEYSTORE_PASSWORD");
		s.getListener().bindConnection();
		// The port is read after binding, once the Listener has one to report.
		System.out.println("Inicializado servidor en puerto " + s.getListener().getPort());
	}

	/*
	 * (non-Javadoc)
	 * @see edu.garvenex.connectorLayer.application.ApplicationHandler#messageReceived(java.lang.Object)
	 */
	@Override
	public void messageReceived(Object mes) {
		System.out.println("[S]recibe:" + mes);
	}

	@Override
	public void messageReceived(long id, Object mes) {
		// A millisecond timestamp in the same form that Cliente.main prints, so the two outputs
		// can be compared.
		System.out.println(System.currentTimeMillis());
		System.out.println("[S," + id + "]recibe:" + mes.getClass() + "->" + mes + " de ");
	}

	@Override
	public void sessionClosed(long id) {
		System.out.println("[S]Sesion cerrada " + id);
	}

	@Override
	public void error(long id, Exception exception) {
		System.out.println("[S]Error en " + id + ":" + exception.getMessage());
	}
}
