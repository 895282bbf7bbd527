/*
 * Builds a LongTimelineOrderGenerator from the configured base multiplicator and initial timeline
 * increment. It then has that generator produce an order sequence for the given messages against
 * the cached timeline's current message list.
 */
package timeline.utils;

import application.configuration.Configuration;

import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.timeline.orderGenerators.Implementations.LongTimelineOrderGenerator;

import java.util.List;

public class TimelineOrderGenerator {

    public static void generateOrderForMessages(List<Message> messagesToOrder) {
        LongTimelineOrderGenerator tog = new LongTimelineOrderGenerator(Configuration.getInstance().getBaseMultiplicator(), Configuration.getInstance().getInitialTimelineIncrement());
        tog.generateOrderSequence(CachedTimeline.getInstance().getMessageList(), messagesToOrder);
    }
}
