/*
 * Pulls small batches from the timeline service starting at a remembered order, and works out
 * which provisional-timeline messages are absent from each batch and so still need inserting. The
 * state lives in static fields: getMessagesToInsert records the last fetched message and its
 * order. The caller then confirms with validateInsertion or discards with invalidateInsertion.
 */
package timeline.utils;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.util.List;

import timeline.Timeline;

public class TimelineUpdator {
    /**
     * -1 means no position yet, so the next fetch starts just past the newest provisional
     * message's order.
     */
    private static long last_order_checked = -1;
    private static long prov_order = -1;
    private static Message prov_last_message_in_provisional = null;
    private static Timeline timeline = null;
    private static int num_messages = 5;

    public static void setTimeline(Timeline t) {
        timeline = t;
    }

    /**
     * Returns null when the provisional timeline is empty or the fetch failed or gave nothing.
     * Throws only when no timeline is set.
     */
    public static List<Message> getMessagesToInsert() throws GarlanetException {
        num_messages = 5;
        if (timeline != null) {
            if (!ProvisionalTimeline.INSTANCE.isEmpty()) {
                if (last_order_checked == -1) { // Justo despues de validar una insercion
                    last_order_checked = ProvisionalTimeline.INSTANCE.getNewestMessage().getOrder() + 1;
                }
                List<Message> messages_retrieved = null;
                try {
                    // On a CommunicationException messages_retrieved stays null, so the method
                    // returns null after the catch.
                    messages_retrieved = timeline.get(num_messages, last_order_checked);
                    if (messages_retrieved.isEmpty()) {
                        return null;
                    }
                    prov_last_message_in_provisional = messages_retrieved.get(messages_retrieved.size() - 1);
                    prov_order = prov_last_message_in_provisional.getOrder();
                } catch (CommunicationException e) {
                    e.printStackTrace();
                }
                if (messages_retrieved != null) {
                    List<Message> messages_to_be_inserted = ProvisionalTimeline.INSTANCE.getMessagesNotIn(messages_retrieved);
                    // With nothing to insert the fetched one is kept.
                    Message message_aux = messages_to_be_inserted.isEmpty() ? prov_last_message_in_provisional
                            : messages_to_be_inserted.get(messages_to_be_inserted.size() - 1);
                    // The older of the fetched tail and the last message to insert becomes the cut
                    // point that validateInsertion trims the provisional timeline up to.
                    if (message_aux.getDate() < prov_last_message_in_provisional.getDate()) {
                        prov_last_message_in_provisional = message_aux;
                    }
                    return messages_to_be_inserted;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            throw new GarlanetException(EGarlanetExceptions.TIMELINE_NOT_INITIALIZED);
        }
    }

    /**
     * Needs prov_last_message_in_provisional set by a preceding getMessagesToInsert that got a
     * non-empty batch. Advances the fetch position, drops provisional messages dated at or after
     * the cut point, and resets the position to -1 once the provisional timeline is empty.
     */
    public static void validateInsertion() {
        last_order_checked = prov_order;
        ProvisionalTimeline.INSTANCE.removeUntil(prov_last_message_in_provisional);
        if (ProvisionalTimeline.INSTANCE.isEmpty()) {
            last_order_checked = -1;
        }
        prov_order = -1;
        prov_last_message_in_provisional = null;
    }

    /**
     * last_order_checked is kept, so the next call fetches from the same order again.
     */
    public static void invalidateInsertion() {
        prov_order = -1;
        prov_last_message_in_provisional = null;
    }
}
