package edu.garvenex.garlanet.timeline.orderGenerators.abstracts;

import edu.garvenex.garlanet.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TimelineOrderGenerator {

	public abstract void generateOrderSequence(List<Message> cached_timeline,
				List<Message> messageToOrder);

	
	
	/**
	 * Devuelve una secuencia de los indices de los mensajes ordenados por fecha.
	 * 
	 * @param messageToOrder
	 *            mensajes a ordenar
	 * 
	 * @return Permutacion de los indices de la secuencia de entrada ordenados
	 *         segun fecha ascendente
	 */
	public List<Integer> permuteArray(List<Message> messageToOrder) {
		// An empty input gives an empty list. The input list itself is never reordered.
		List<Integer> indices = new ArrayList<Integer>(messageToOrder.size());

		if (messageToOrder.size() > 0) {
			for (int i = 0; i < messageToOrder.size(); i++)
				indices.add(i);

			Comparator<Integer> comparator = new Comparator<Integer>() {
				public int compare(Integer i, Integer j) {
					return Message.messageDateComparator.compare(
							messageToOrder.get(i), messageToOrder.get(j));
				}
			};

			// The sort is stable, so messages with equal dates keep their input order.
			Collections.sort(indices, comparator);
			return indices;
		} else
			return indices;
	}
	
	
	/**
	 * Ordena mensajes segun el comparador inverso de fecha
	 * @param data Lista de mensajes desordenados a ordenar
	 */
	public void sortMessage(List<Message> data){
		// Sorts the given list in place, newest first.
		Collections.sort(data, Message.messageDateInverseComparator);
	}
}
