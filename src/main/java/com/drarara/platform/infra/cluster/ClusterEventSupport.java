package com.drarara.platform.infra.cluster;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cluster events between the services of this JVM: an event thrown under a key reaches every
 * other listener added under that key, never the sender's own listener. With one node and one
 * service a key, nothing is delivered.
 */
public class ClusterEventSupport {

    private final ConcurrentMap<String, List<EventListener>> mListeners = new ConcurrentHashMap<>();

    public EventThrower addEventListener(String pServiceKey, EventListener pListener) {
        final List<EventListener> listeners = mListeners.computeIfAbsent(pServiceKey, k -> new CopyOnWriteArrayList<>());
        listeners.add(pListener);
        return event -> {
            for (EventListener listener : listeners) {
                if (listener != pListener) {
                    listener.eventReceived(event);
                }
            }
        };
    }
}
