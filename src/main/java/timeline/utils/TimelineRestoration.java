package timeline.utils;

import application.Application;
import application.configuration.Configuration;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import messages.Messages;

import timeline.Timeline;

import utils.AliasIdStorage;

/**
 * Singleton. On the first failure it records the cache state; on reconnect it picks one of three
 * restoration cases from that state.
 */
public final class TimelineRestoration {
    // Pointers
    private Message newest_message;
    private Message oldest_message;
    private Timeline timeline;
    /**
     * Holds orders rather than messages, so later comparisons do not depend on Message identity.
     */
    private List<Long> orders_at_disconnection;
    private CachedTimelineInternalAPI cached_timeline;

    private boolean timelineServiceMissing;
    private boolean isRestoring = false;

    private Application application;

    // Singleton
    private static AtomicBoolean flagInstanciated = new AtomicBoolean(false);
    private static TimelineRestoration instance = null;


    /**
     * Every CommunicationException here calls timelineMissing and abandons the remaining steps.
     * timelineExists has already cleared the flag, so the cache state is recorded again.
     */
    private void restoreDueToConnectionLoss() {
        // The current Timeline Service is the same from before (or only has to be completed)
        List<Message> cached_timeline_list = cached_timeline.getMessageList();

        // Count messages between cached_timeline first message and oldest_message so we can find them in T Service later
        int index = 0;
        // Both searches assume the cache, newest first, still holds the stored newest and oldest
        // orders; otherwise get throws past the end.
        while(cached_timeline_list.get(index).getOrder() != newest_message.getOrder()) {
            index++;
        }
        // This equals the number of cached messages ahead of the stored newest.
        int previousNewestIndexInCache = index;
        while(cached_timeline_list.get(index).getOrder() != oldest_message.getOrder()) {
            index++;
        }
        int previousOldestIndexInCache = index;
        // Count messages between T Service first message and "oldest_message" so we can check if there were removals
        int newerThanPreviousOldestInTService;
        try {
            newerThanPreviousOldestInTService = timeline.getCountNewerThan(oldest_message);
        } catch (CommunicationException e) {
            timelineMissing();
            return;
        }

        // Messages' removals
        Message oldest_current_messages = cached_timeline.getOldestMessage();
        // Check removals if its needed
        if (!oldest_message.equals(oldest_current_messages)) {
            // Get remaining messages from T Service
            int newerCountThanCurrentCachedOldestInTService;
            try {
                newerCountThanCurrentCachedOldestInTService = timeline.getCountNewerThan(oldest_current_messages);
            } catch (CommunicationException e) {
                timelineMissing();
                return;
            }

            // -1 means the service no longer holds the current oldest cached message.
            if (newerCountThanCurrentCachedOldestInTService == -1) {
                // Messages were removed afterwards
                Pair<Integer,Message> temporal;
                try {
                    temporal = timeline.getOldestAndCount();
                } catch (CommunicationException e) {
                    timelineMissing();
                    return;
                }
                int sizeOfTimelineService = temporal.getFirst();
                Message oldest_message_tService = temporal.getSecond();



                // Check if there were also additions in the while
                // New mechanism to solve this:
                // 1. Get index of current_oldest in Cache
                // 2. Count new messages in T Service between previous and current as "messagesInServiceBetweenPreviousAndCurrentOldest"
                //    this value is calculated with the following substraction: [Number of Messages in T Service] - [Count between Previous Oldest Message in Cache and current]
                // 3. Retrieve Cache current oldest, get index, after this, get count for current+1...oldest cached (previous_oldest_messages.index()-current_oldest_messages.index())
                //    this value will contain the no. messages that there are in the cache inside the range between the current and the last previous cached one that were not on backServer at last restoration
                index = 0;
                while(cached_timeline_list.get(index).getOrder() != oldest_message_tService.getOrder()) {
                    index++;
                }
                int currentOldestInTServiceIndexInCache = index;
                int messagesInCacheBetweenPreviousAndCurrentOldest = Math.abs(currentOldestInTServiceIndexInCache-previousOldestIndexInCache);
                // E.g. a service size of 10 with 6 messages newer than the previous oldest gives
                // 3.
                int messagesInServiceBetweenPreviousAndCurrentOldest = Math.abs(sizeOfTimelineService - newerThanPreviousOldestInTService-1);

                // Equal counts mean only removals happened, so the cached messages older than the
                // service's oldest are posted back.
                if (messagesInCacheBetweenPreviousAndCurrentOldest == messagesInServiceBetweenPreviousAndCurrentOldest) {
                    List<Message> messagesToPost = cached_timeline.getMessagesOlderThan(oldest_message_tService);
                    try {
                        timeline.post(messagesToPost);
                    } catch (CommunicationException e) {
                        timelineMissing();
                        return;
                    }
                } else { // There are additions and removals
                    // Add to provisional_timeline older than the oldest_message of cache
                    ProvisionalTimeline.INSTANCE.replaceWith(cached_timeline.getMessagesOlderThan(oldest_message));
                    // Add oldest back
                    ProvisionalTimeline.INSTANCE.addMessage(oldest_message);
                    // Remove from cache the messages retrieved from cache and in provisional timeline
                    cached_timeline.removeOlderThan(oldest_message);
                }
            } else { // Remaining messages from T Service need to be checked against cache
                // The left side counts service messages between the previous and current oldest.
                // The right side counts cached messages older than the previous oldest: a cache of
                // 20 with the previous oldest at index 14 gives 5.
                if (newerCountThanCurrentCachedOldestInTService - newerThanPreviousOldestInTService != cached_timeline.size() - previousOldestIndexInCache - 1) {
                    // Hay que prepara el provisional timeline y hacer el check mensaje a mensaje
                    // Add to provisional_timeline older than the oldest_message of cache
                    ProvisionalTimeline.INSTANCE.replaceWith(cached_timeline.getMessagesOlderThan(oldest_message));
                    // Add oldest back
                    ProvisionalTimeline.INSTANCE.addMessage(oldest_message);
                    // Remove from cache
                    cached_timeline.removeOlderThan(oldest_message);
                }
            }
        }
        // The service has fewer messages above the previous oldest than the cache held between the
        // stored newest and oldest. That range is reposted oldest first, skipping orders recorded
        // at disconnection.
        if (newerThanPreviousOldestInTService < previousOldestIndexInCache - previousNewestIndexInCache) {
            int cached_size = cached_timeline_list.size();

            List<Message> messagesToPost = new ArrayList<>();
            for(int i = previousOldestIndexInCache-1;i >= previousNewestIndexInCache; i--) {
                if (i < cached_size && !orders_at_disconnection.contains(cached_timeline_list.get(i).getOrder())) {
                    messagesToPost.add(cached_timeline_list.get(i));
                }
            }
            try {
                timeline.post(messagesToPost);
            } catch (CommunicationException e) {
                timelineMissing();
                return;
            }
        }
        if (previousNewestIndexInCache != 0) {
            // These are newer than the stored newest; the sublist is a view of the cached list.
            List<Message> messagesToPost = cached_timeline_list.subList(0,previousNewestIndexInCache);
            try {
                timeline.post(messagesToPost);
            } catch (CommunicationException e) {
                timelineMissing();
                return;
            }
        }
    }

    private void restoreDueToNewRepositoryAssigned() {
        // We have to post all messages to the new Timeline instance
        List<Message> messagesInCache = cached_timeline.getMessageListInverted();
        try {
            timeline.post(messagesInCache);
        } catch (CommunicationException e) {
            timelineMissing();
        }
    }

    private void restoreDueToEmptyTimelineWhenLogin() {
        List<Message> messagesToBuild = retrieveMessageFromEveryFollowing();
        messagesToBuild.sort(Message.messageDateInverseComparator);
        // At this point, we have the list with the messages retrieved sorted from newest message to oldest message
        int lastIndex = Math.min(messagesToBuild.size(), Configuration.getInstance().getRestoreTimelineN());
        // Assign orders from the oldest kept message to the newest
        long orderToAssign = Configuration.getInstance().getInitialTimelineIncrement();
        // E.g. with an increment of 1000, a multiplicator of 1000 and 3 kept messages, indices 2,
        // 1 and 0 get 1000, 2000 and 3000.
        for (int i = lastIndex -1; i >= 0; i--) {
            messagesToBuild.get(i).setOrder(orderToAssign);
            orderToAssign += Configuration.getInstance().getBaseMultiplicator();
        }
        // At this point, we only want the lastIndex newest messages
        if (lastIndex >= 0) {
            // Copy the messages to post, the only ones added to the cache
            List<Message> messagesToPost = new ArrayList<>(messagesToBuild.subList(0,lastIndex));
            // Only the first lastIndex, which have their orders, are cached and posted.
            cached_timeline.addAll(messagesToPost);
            try {
                timeline.post(messagesToPost);
            } catch (CommunicationException e) {
                timelineMissing();
            }
        }
    }


    private void restore(ETimelineRestorationCase caseNeeded) {
        System.out.println("TimelineRestoration - restore case: "+caseNeeded);
        switch (caseNeeded) {
            case CONNECTION_LOSS:
                restoreDueToConnectionLoss();
                break;
            case NEW_REPOSITORY:
                restoreDueToNewRepositoryAssigned();
                break;
            case EMPTY_TIMELINE_AT_LOGIN:
                restoreDueToEmptyTimelineWhenLogin();
                break;
        }
    }

    /**
     * Runs only while the service is missing.
     */
    private void prepareProvisionalTimeline() {
        // Introduce all messages that could have been retrieved from T Service to the CachedTimeline and renumerate orders
        cached_timeline.addAll(retrieveMessageFromEveryFollowing());

        // Renumerate orders
        long orderToAssign = Configuration.getInstance().getInitialTimelineIncrement();
        // Every cached message is renumbered in inverted order, starting at the initial increment
        // and adding the base multiplicator each step.
        for (Message m : cached_timeline.getMessageListInverted()) {
            m.setOrder(orderToAssign);
            orderToAssign += Configuration.getInstance().getBaseMultiplicator();
        }
    }

    /**
     * Returns null when the service could not be asked; timelineExists then returns false and the
     * missing flag stays set.
     */
    private ETimelineRestorationCase caseNeeded() {
        if (newest_message == null) {
            // Two cases possible: NEW_REPOSITORY, EMPTY_TIMELINE_AT_LOGIN
            if (cached_timeline.size() != 0) {
                // The user has switched of repository
                return ETimelineRestorationCase.NEW_REPOSITORY;
            } else {
                // The user cannot login without having any timeline at all
                // The only solution in this case is to retrieve from the followings and add the first timeline_n messages stortedby date
                return ETimelineRestorationCase.EMPTY_TIMELINE_AT_LOGIN;
            }
        } else {
            // If the stored newest order is still in the service, only a connection loss happened.
            // Otherwise the same test as with no stored state applies.
            boolean timelineContainsNewestMessageWhenDisconnected = false;
            try {
                timelineContainsNewestMessageWhenDisconnected = timeline.containsOrder(newest_message.getOrder());
            } catch (CommunicationException e) {
                return null;
            }
            // if newest message was contained when disconnected, there is no problem
            if (timelineContainsNewestMessageWhenDisconnected) {
                return ETimelineRestorationCase.CONNECTION_LOSS;
            } else {
                if (cached_timeline.size() != 0) {
                    // The user has switched of repository
                    return ETimelineRestorationCase.NEW_REPOSITORY;
                } else {
                    // The user cannot login without having any timeline at all
                    // The only solution in this case is to retrieve from the followings and add the first timeline_n messages stortedby date
                    return ETimelineRestorationCase.EMPTY_TIMELINE_AT_LOGIN;
                }
            }
        }
    }

    /**
     * A failure for one user is printed and skipped, so the result may lack that user's messages.
     * Messages are appended user by user, with no sorting in this method.
     */
    private List<Message> retrieveMessageFromEveryFollowing() {
        List<Message> messagesToBuild = new ArrayList<>();
        // Retrieve messages from N top msg of each following
        // Retrieve following set
        AliasIdStorage following = application.getFollowingAndSelf2();
        // Iterates the iterator of the logged user's following storage
        Set<Long> userIds = following.getUserIdSet();
        for (Long userId : userIds) {
            Long aliasId = following.getFromUserId(userId).getFirst();
            // Creates a new message object for this iteration
            Messages message = new Messages(userId, aliasId);
            // Retrieves N messages per each user
            try {
                // We only need one message to get the last order number
                message.get(Configuration.getInstance().getDEFAULT_N_TIMELINE(), following);
                // We retrieve this call to have the messages of each following retrieved and store them on an auxiliar list
                messagesToBuild.addAll(message.get(Configuration.getInstance().getRestoreTimelineN(), following).getSecond());
            } catch (CommunicationException e) {
                e.printStackTrace();
            }
        }
        return messagesToBuild;
    }

    /**
     * A negative size or an exception sets the flag directly without storing state. A later
     * timelineMissing then stores nothing, because the flag is already set.
     */
    private boolean isNecessary() {
        int timelineSize = -1;
        try {
            timelineSize = timeline.size();
        } catch (CommunicationException e) {
            // is missing
            timelineServiceMissing = true;
            return false;
        }
        // If 0 it means that there is nothing in the cached_timeline and/or in the timeline
            // Restoration of timeline is necessary
        if (timelineSize == 0) {
            return true;
        } else if (timelineSize > 0) {
            // Is not necessary
            return false;
        } else {
            // is missing
            timelineServiceMissing = true;
            return false;
        }
    }

    private void storeCurrentState() {
        newest_message = cached_timeline.getNewestMessage();
        oldest_message = cached_timeline.getOldestMessage();
        // Copies all the order numbers of the current cached_timeline in order to compare them later in case it needs restoration
        List<Message> message_list = cached_timeline.getMessageList();
        orders_at_disconnection = new ArrayList<>();
        for(Message m : message_list) {
            orders_at_disconnection.add(m.getOrder());
        }
    }

    // Call this method when the timeline instance you have assigned in your controller is unavailable (i.e. requests to it rejected)
    private void timelineMissing() {
        System.out.println("TimelineRestoration: Timeline missing");
        // State is stored only on the first failure; later failures keep it until the flag is
        // cleared.
        if (!timelineServiceMissing) {
            timelineServiceMissing = true;
            // Stores the newest and oldest message of the current cached_timeline in order to know next time that connection is available which is the kind of restoration needed
            storeCurrentState();
        }
    }

    private TimelineRestoration() {
        // Initialize pointer to cached_timeline
        this.cached_timeline = CachedTimeline.getInstance();
    }

    // Singleton
    public static synchronized TimelineRestoration getInstance(){
        // The atomic flag tells if the singleton instance has been created; synchronized makes
        // a second caller wait until it is
        if(!flagInstanciated.getAndSet(true)){
            // The atomic flag lets only the first caller construct the instance.
            instance = new TimelineRestoration();
        }
        return instance;
    }

    public void setTimeline(Timeline t) {
        timeline = t;
    }

    public void setApplication(Application app) {
        application = app;
    }

    public void setParameters(Timeline t, String keyFollowing, String keyPosts, Application app) {
        this.timeline = t;
        this.application = app;
    }

    // This method returns true if there have been a loss in connection and the TimelineService couldn't be contacted
    public boolean isTimelineMissing() {
        return timelineServiceMissing;
    }

    public boolean isRestoring() {
        return isRestoring;
    }

    // Restores an empty timeline, or fills the cache when the timeline service is missing
    public void restoreIfNecessary() {
        // A service size of 0 always restores as EMPTY_TIMELINE_AT_LOGIN, whatever state was
        // stored.
        if(isNecessary()) {
            restore(ETimelineRestorationCase.EMPTY_TIMELINE_AT_LOGIN);
        } else if(timelineServiceMissing) {
            prepareProvisionalTimeline();
        }
    }


    // Returns true if the timeline could be restored or it didn't need it
    public boolean timelineExists() {
        boolean returnValue = true;
        if (timelineServiceMissing) {
            // isRestoring stays true for both caseNeeded and restore.
            isRestoring = true;
            ETimelineRestorationCase case_needed = caseNeeded();
            if (case_needed == null) {
                returnValue = false;
            } else {
                // The flag is cleared before restoring, so a failure inside restore marks the
                // service missing again. The method still returns true in that case.
                timelineServiceMissing = false;
                restore(case_needed);
            }
            isRestoring = false;
        }
        return returnValue;
    }

    // Returns true if the timeline is ok or we can reach it
    public boolean checkTimelinePresence() {
        try {
            // Pings before attempting restoration; a failed ping records the current state.
            timeline.checkTimelinePresence();
            return timelineExists();
        } catch (CommunicationException e) {
            timelineMissing();
            return false;
        }
    }

    public void determineIfTimelineMissing(CommunicationException e) {
        // Any other exception message leaves the flag unchanged.
        if (ECommunicationExceptions.UNABLE_TO_REACH_SERVICE.name().equals(e.getMessage())) {
            timelineMissing();
        }
    }

    /**
     * The cached timeline and the singleton instance are kept.
     */
    public void reset() {
        this.application = null;
        this.timeline = null;
        this.newest_message = null;
        this.oldest_message = null;
        this.orders_at_disconnection = new ArrayList<>();
        this.timelineServiceMissing = false;
        this.isRestoring = false;
    }
}
