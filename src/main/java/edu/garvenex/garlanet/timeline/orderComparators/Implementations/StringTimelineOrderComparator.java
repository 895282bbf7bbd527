/*
 * Compares timeline messages by splitting each order value, written as a string, into
 * dot-separated integer parts and comparing those parts left to right.
 */
package edu.garvenex.garlanet.timeline.orderComparators.Implementations;

import edu.garvenex.garlanet.message.SecureTimelineMessage;
import edu.garvenex.garlanet.timeline.orderComparators.Interface.TimelineOrderComparator;

public class StringTimelineOrderComparator implements TimelineOrderComparator {

	@Override
	public int compare(SecureTimelineMessage tm1, SecureTimelineMessage tm2) {
		// Adding ".1" guarantees at least one dot, so split always yields a final part after the
		// real ones. For example, order 12 becomes "12.1", which splits to ["12","1"].
		String orderTm1 = tm1.getOrder()+".1";
		String orderTm2 = tm2.getOrder()+".1";
		
		String[] orderTm1Array = orderTm1.split("\\.");
		String[] orderTm2Array = orderTm2.split("\\.");

		// The minus one leaves out the shorter array's last part, which is the added suffix. For
		// example, two-part arrays compare only index 0.
		int min = Math.min(orderTm1Array.length, orderTm2Array.length) - 1;

		for (int i = 0; i < min; i++) {
			int order1 = Integer.parseInt(orderTm1Array[i]);
			int order2 = Integer.parseInt(orderTm2Array[i]);

			int sub = order1 - order2;

			if (sub != 0) {
				return sub;
			}

		}
		// When every compared part is equal, the value with more dotted parts sorts later.
		if (orderTm1Array.length == orderTm2Array.length) {
			return 0;
		} else {
			if (orderTm1Array.length > orderTm2Array.length) {
				return 1;
			} else {
				return -1;
			}
		}
	}

}
