/*
 * Test client that implements the ApplicationHandler callbacks by printing each event to standard
 * output. When a message arrives on a session it prints it and then closes that session through
 * the Sender singleton. main only prints the current time in milliseconds.
 */
package edu.garvenex.connectorLayer.utils.test;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.sender.Sender;

import java.security.GeneralSecurityException;

/**
 *
 *	Clase de test para realizar pruebas de C/S utilizando la capa de comunicacion. En este caso seria el cliente.
 *
 */
public class Cliente implements ApplicationHandler {
	/**
	 * Taken from Sender.getInstance(), so every Cliente uses the same Sender; getCliente hands out
	 * this one.
	 */
	Sender cliente = Sender.getInstance();

	static long startTime;

	/*
	 * (non-Javadoc)
	 * @see edu.garvenex.connectorLayer.application.ApplicationHandler#messageReceived(java.lang.Object)
	 */
	@Override
	public void messageReceived(Object mes) {
		System.out.println("[C]recibe:"+mes);
		
	}
	
	@Override
	public void messageReceived(long id,Object mes) {
		System.out.println("[C]recibe:"+mes+ " de "+id);
		// Closes the session right after the first reply on it is printed, so each session carries
		// a single message here.
		cliente.closeSession(id);
	}

	@Override
	public void error(long id, Exception exception) {
		System.out.println("[C]Error en "+id+": "+exception.getMessage());
		// The stack trace is printed after the message because getMessage() can be null.
		exception.printStackTrace();
	}

	@Override
	public void sessionClosed(long id) {
		System.out.println("[C]Sesion cerrada "+ id );
	}
	
	public static void main(String[] args) throws InterruptedException, GeneralSecurityException {
		
		System.out.println(System.currentTimeMillis());
	}


	public Sender getCliente() {
		return cliente;
	}
	
}
