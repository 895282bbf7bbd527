/*
 * Orders timeline messages by subtracting their order values and casting the difference to int.
 * For example, orders 30 and 10 give 20, so tm1 sorts after tm2.
 */
package edu.garvenex.garlanet.timeline.orderComparators.Implementations;

import edu.garvenex.garlanet.message.SecureTimelineMessage;
import edu.garvenex.garlanet.timeline.orderComparators.Interface.TimelineOrderComparator;

public class LongTimelineComparator implements TimelineOrderComparator {

	@Override
	public int compare(SecureTimelineMessage tm1, SecureTimelineMessage tm2) {
		return (int) (tm1.getOrder() - tm2.getOrder());
	}

}
