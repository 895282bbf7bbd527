/*
 * Extends TimelineOrderGenerator, but its generateOrderSequence body is empty. Calling it leaves
 * every message's order exactly as it was.
 */
package edu.garvenex.garlanet.timeline.orderGenerators.Implementations;

import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.timeline.orderGenerators.abstracts.TimelineOrderGenerator;

import java.util.List;

public class StringTimelineOrderGenerator extends TimelineOrderGenerator {

	public void generateOrderSequence(List<Message> cached_timeline,
				List<Message> messageToOrder) {
		
	}

}
