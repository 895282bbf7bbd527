package edu.garvenex.garlanet.timeline.orderGenerators.Implementations;

import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.timeline.orderGenerators.abstracts.TimelineOrderGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives new messages long order values spaced by the multiplicator, placing them between the
 * cached messages by date.
 */
public class LongTimelineOrderGenerator extends TimelineOrderGenerator {

	private int baseMultiplicator;	
	private int initialTimelineIncrement;
	
	public LongTimelineOrderGenerator(int multiplicator, int initialTimelineIncrement) {
		baseMultiplicator = multiplicator;
		this.initialTimelineIncrement = initialTimelineIncrement;
	}
	
	/**
	 * Genera la secuencia de ordenamiento e insercion para todos los mensajes de modo ordenado.
	 * 
	 * @param cached_timeline
	 *            TimeLine almacenada en la aplicacion. Se pueden utilizar para
	 *            incializar los indices temporales
	 * @param messageToOrder
	 *            Nuevos mensajes a ordenar y aniadir
	 */
	public void generateOrderSequence(List<Message> cached_timeline,
			List<Message> messageToOrder) {
		
		// Empty cache: the message at date rank i gets (i+1)*base + increment, e.g. base 100 and
		// increment 5 give 105, 205, 305.
		if (cached_timeline.size() == 0) {
			List<Integer> messagePerm = permuteArray(messageToOrder);
			for (int i = 0; i < messagePerm.size(); i++) {
				Integer messageIndex = messagePerm.get(i);
				messageToOrder.get(messageIndex).setOrder(
						(i + 1) * this.baseMultiplicator + initialTimelineIncrement);
			}
			return;
		} else {
			List<Message> mixedList = new ArrayList<Message>();
			mixedList.addAll(cached_timeline);
			
			// Must run before addAll, so that mixedList position i matches messageToOrder position
			// i minus the cache size. The caller's list is reordered newest first.
			sortMessage(messageToOrder);
			
			mixedList.addAll(messageToOrder);

			List<Integer> messagePerm = permuteArray(mixedList);
			for (int i = cached_timeline.size(); i < mixedList.size(); i++) {
				int index = messagePerm.indexOf(i);
				// setOrder changes the shared message object, so later iterations can use this
				// order as a neighbour.
				long order = this
						.addOrderToMessage(messagePerm, mixedList, index, i);
				messageToOrder.get(i - cached_timeline.size()).setOrder(order);
			}
		}
		
	}
	

	/**
	 * Finds the nearest neighbours by date that already have an order: cached ones, or new ones
	 * handled earlier (perm value below procesed). The cache is non-empty, so at least one side
	 * exists.
	 */
	private long addOrderToMessage(List<Integer> messagePerm,
			List<Message> messageToOrder, int index, int procesed) {
		int lowerOrderedIndex = (index - 1);
		if (lowerOrderedIndex >= 0)
			while (messagePerm.get(lowerOrderedIndex) >= procesed) {
				if (--lowerOrderedIndex < 0)
					break;
			}

		int greaterOrderedIndex = (index + 1);
		if (greaterOrderedIndex < messageToOrder.size())
			do {
				if (messagePerm.get(greaterOrderedIndex) < procesed)
					break;
				greaterOrderedIndex++;
			} while (greaterOrderedIndex < messageToOrder.size());

		// At an edge, the order is one multiplicator step past the only neighbour.
		if (lowerOrderedIndex < 0) {
			long greaterOrder = messageToOrder
					.get(messagePerm.get(greaterOrderedIndex)).getOrder();
			return greaterOrder - (1 * baseMultiplicator);
		} else if (greaterOrderedIndex >= messageToOrder.size()) {
			long lowerOrder = messageToOrder.get(
					messagePerm.get(lowerOrderedIndex)).getOrder();
			return lowerOrder + (1 * baseMultiplicator);
		} else {
			
			long greaterOrder = messageToOrder
					.get(messagePerm.get(greaterOrderedIndex)).getOrder();

			long lowerOrder = messageToOrder
					.get(messagePerm.get(lowerOrderedIndex)).getOrder();

			long greaterDate = messageToOrder
					.get(messagePerm.get(greaterOrderedIndex)).getDate();

			long lowerDate = messageToOrder
					.get(messagePerm.get(lowerOrderedIndex)).getDate();

			long currentDate = messageToOrder.get(messagePerm.get(index))
					.getDate();

			// Indice que hacemos variar segun distancia entre extremos
			int auxiliarValue = ((int) Math.floor(10L * (currentDate - lowerDate)
					/ (greaterDate - lowerDate)));

			auxiliarValue += (auxiliarValue < 5 ? 1 : 0); // Compensar inercia
															// inicial por
															// divisiones
															// enteras

			// Imaginar que voy cogiendo segmentos del mismo tamanio segun
			// el indice (siempre el mismo numero de segmentos=10L);
			// recordar EN NUMERO DE SEGMENTOS!!
			return (long) Math
					.ceil(lowerOrder + (auxiliarValue * (greaterOrder - lowerOrder) / 10L));
		}
	}
}
