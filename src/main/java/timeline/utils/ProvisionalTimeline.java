/*
 * Keeps one process-wide list of messages ordered newest first by date, which other classes fill,
 * merge into, query and trim. Incoming lists pass through checkListIsSorted first, because
 * getMessagesNotIn and addMessages walk them in step with the stored list and rely on both running
 * newest first.
 */
package timeline.utils;

import edu.garvenex.garlanet.message.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import utils.MessagesSorter;

public enum ProvisionalTimeline {
    INSTANCE;

    private List<Message> message_list = new ArrayList<>();

    /**
     * Only strictly falling dates count as sorted, so equal neighbours also trigger the sort; the
     * call's result is unused, so any reordering happens in the caller's own list.
     */
    private void checkListIsSorted(List<Message> list_messages) {
        boolean correct = true;
        Iterator<Message> iterator = list_messages.iterator();
        if (iterator.hasNext()) {
            Message m1 = iterator.next();
            while (correct && iterator.hasNext()) {
                Message m2 = iterator.next();
                correct = m1.getDate() > m2.getDate();
                m1 = m2;
            }
        }
        if (!correct) {
            MessagesSorter.sortListInverted(list_messages);
        }
    }

    public List<Message> getMessageList() {
        return new ArrayList<>(message_list);
    }

    /**
     * One stored-list iterator, never reset, serves every given message: stored messages are
     * collected until one matches on user id and timestamp, and if none matches, collection stops
     * there. E.g. stored [A, B, C, D] with given [B, D] gives [A, C]; given [X] gives all four.
     */
    public List<Message> getMessagesNotIn(List<Message> list_messages) {
        checkListIsSorted(list_messages);
        List<Message> return_list = new ArrayList<>();
        Iterator<Message> iterator_list_messages = list_messages.iterator();
            Iterator<Message> iterator_provisional_timeline = message_list.iterator();
            while(iterator_list_messages.hasNext()) {
                Message m = iterator_list_messages.next();
                long userId = m.getUserId();
                long timestamp =  m.getTimestamp();
                boolean found = false;
                while(iterator_provisional_timeline.hasNext()) {
                    Message m2 = iterator_provisional_timeline.next();
                    if (userId == m2.getUserId() && timestamp == m2.getTimestamp()) {
                        found = true;
                        break;
                    } else {
                        return_list.add(m2);
                    }
                }
                if(!found) {
                    return return_list;
                }
            }
        return return_list;
    }

    /**
     * The result also includes the first message that is not newer than m. E.g. dates [50, 40, 30]
     * with m dated 40 give [50, 40]; when every message is newer, all of them are given.
     */
    public List<Message> getNewerThan(Message m) {
        long date = m.getDate();
        int index = 1;
        Iterator<Message> iterator = message_list.iterator();
        // index starts at 1 so the first message that fails the test is counted too; Math.min caps
        // it when every message passes.
        while (iterator.hasNext() && iterator.next().getDate() > date) {
            index++;
        }
        return new ArrayList<>(message_list.subList(0, Math.min(index, message_list.size())));
    }

    public boolean isEmpty() {
        return message_list.isEmpty();
    }

    /**
     * Throws on an empty list, as getOldestMessage does; TimelineUpdator checks isEmpty before
     * calling it.
     */
    public Message getNewestMessage() {
        return message_list.get(0);
    }

    public Message getOldestMessage() {
        return message_list.get(message_list.size() - 1);
    }

    public void remove(Message m) {
        message_list.remove(m);
    }

    /**
     * Removes from the newest end while dates are at or after m's, so m itself and any ties go
     * too. E.g. [50, 40, 40, 30] with m dated 40 leaves [30].
     */
    public void removeUntil(Message m) {
        long date = m.getDate();
        Iterator<Message> iterator = message_list.iterator();
        while (iterator.hasNext() && iterator.next().getDate() >= date) {
            iterator.remove();
        }
    }

    /**
     * Keeps the n newest; the older ones are removed from the list itself.
     */
    public void removeExceptNNewest(int n) {
        if (n < message_list.size()) {
            message_list.subList(n, message_list.size()).clear();
        }
    }

    public void replaceWith(List<Message> message_list) {
        this.message_list.clear();
        this.message_list.addAll(message_list);
    }


    /**
     * The new message goes before the first strictly older one, so it lands after any equal dates:
     * [50, 40, 30] plus a 40 inserts at index 2.
     */
    public void addMessage(Message message) {
        ListIterator<Message> iterator_provisional_list = message_list.listIterator();
        long date1 = message.getDate();
        int index = 0;
        while(iterator_provisional_list.hasNext()) {
            Message m2 = iterator_provisional_list.next();
            long date2 = m2.getDate();
            if (date1 > date2) {
                break;
            }
            index++;
        }
        message_list.add(index, message);
    }

    /**
     * One forward pass is enough because both lists run newest first; ListIterator.add inserts
     * before the cursor without a ConcurrentModificationException. E.g. stored [50, 30] with new
     * [40, 20] gives [50, 40, 30, 20].
     */
    public void addMessages(List<Message> message_list) {
        checkListIsSorted(message_list);
        Iterator<Message> iterator_new_list = message_list.iterator();
        ListIterator<Message> iterator_provisional_list = this.message_list.listIterator();
        while(iterator_new_list.hasNext()) {
            Message m1 = iterator_new_list.next();
            long date1 = m1.getDate();
            while(iterator_provisional_list.hasNext()) {
                Message m2 = iterator_provisional_list.next();
                long date2 = m2.getDate();
                if (date1 > date2) {
                    // Step back so the new message goes before the older one
                    iterator_provisional_list.previous();
                    break;
                }
            }
            iterator_provisional_list.add(m1);
        }
    }

    /**
     * Option 0 scans newest to oldest and option 1 oldest to newest (size 4: i = 3, 2, 1, 0,
     * stopping at -1); returns the first timestamp found for user_id, otherwise Long.MIN_VALUE.
     */
    public long getTimestampFromExtremes(int option, Long user_id) {
        if (!isEmpty()) {
            int initialIndex = option * (message_list.size() - 1);
            int finalIndex = (1 - option) * (message_list.size() - 1);
            int addition = 1 - option * 2;
            for(int i = initialIndex; i != finalIndex + addition; i += addition) {
                if (Objects.equals(message_list.get(i).getUserId(), user_id)) {
                    return message_list.get(i).getTimestamp();
                }
            }
            return Long.MIN_VALUE;
        } else {
            return Long.MIN_VALUE;
        }

    }

    /**
     * Swaps in a new list rather than clearing in place as replaceWith does.
     */
    public void clear() {
        message_list = new ArrayList<>();
    }

    public int size() {
        return message_list.size();
    }

    /**
     * An index past the end gives null instead of throwing.
     */
    public Message getByPosition(int n) {
        return message_list.size() <= n ? null : message_list.get(n);
    }
}
