package edu.garvenex.garlanet.timeline.orderComparators.Interface;

import edu.garvenex.garlanet.message.SecureTimelineMessage;

/**
 * Implementations decide timeline order; the sign of compare says which message goes first.
 */
public interface TimelineOrderComparator {
	
	/**
	 * Compara 2 mensajes y devuelve 1 de 3 valores en función de a qué mensaje
	 * pertenece el primer valor
	 * 
	 * @param tm1
	 *            Primer tm a comparar
	 * @param tm2
	 *            Segundo tm a comparar
	 * @return &lt; 0 si tm1, &gt; 0 si tm2, 0 si son iguales
	 */
	public int compare(SecureTimelineMessage tm1, SecureTimelineMessage tm2);
		 
}
