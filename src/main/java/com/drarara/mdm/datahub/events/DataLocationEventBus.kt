package com.drarara.mdm.datahub.events

import com.google.common.eventbus.AsyncEventBus
import com.google.common.eventbus.EventBus
import com.google.common.eventbus.Subscribe
import com.drarara.platform.infra.cluster.ClusterEventSupport
import com.drarara.platform.infra.cluster.EventListener
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Optional
import java.util.concurrent.Executors

class DataLocationEventBus(clusterEventSupport: ClusterEventSupport) {

    /**
     * A listener to the eventbus
     */
    interface Listener {
        fun onListChanged(listChangedEvent: DataLocationListChangedEvent)
    }


    private val guavaEventBusIdentifier = "DataLocationEventBus"
    /**
     * One thread delivers all events, so listeners run one at a time in post order, never on the
     * caller's thread.
     */
    private val guavaEventBus: EventBus = AsyncEventBus(guavaEventBusIdentifier, Executors.newSingleThreadExecutor())

    /**
     * Keyed by identity so each listener instance maps to its own adapter, whatever its equals();
     * synchronized for concurrent register and unregister.
     */
    private val map: MutableMap<Listener, GuavaBusAdapter> = Collections.synchronizedMap(IdentityHashMap())

    /**
     * Remote events are only reposted locally and not sent back to the cluster, so nodes do not
     * echo each other.
     */
    private val clusterEventListener = EventListener { eventName: Optional<String> ->
        if (eventName.isPresent && eventName.get() == CLUSTER_EVENT_NAME) {
            // A list changed event was thrown on another cluster node
            // -> Forward it to the listeners
            guavaEventBus.post(DataLocationListChangedEvent())
        }
    }
    private val clusterEventThrower = clusterEventSupport.addEventListener(CLUSTER_EVENT_SERVICE_KEY, clusterEventListener)


    /**
     * Fire a [DataLocationListChangedEvent] to all the listener of the cluster.
     *
     * @param listChangedEvent the event to fire
     */
    fun post(listChangedEvent: DataLocationListChangedEvent) {
        // Other nodes receive only CLUSTER_EVENT_NAME and build a fresh event, so no field of this
        // event reaches them.
        guavaEventBus.post(listChangedEvent)

        // Send a cluster event to warn other cluster nodes that a ListChangedEvent occured on this node.
        clusterEventThrower.update(Optional.of(CLUSTER_EVENT_NAME))
    }


    fun register(listener: Listener) {
        val guavaBusAdapter = GuavaBusAdapter(listener)
        map[listener] = guavaBusAdapter
        guavaEventBus.register(guavaBusAdapter)
    }

    fun unregister(listener: Listener) {
        val guavaBusAdapter = map.remove(listener)
        if (guavaBusAdapter != null) {
            guavaEventBus.unregister(guavaBusAdapter)
        }
    }

    private class GuavaBusAdapter(private val listener: Listener) {

        @Suppress("UnstableApiUsage")
        @Subscribe
        fun listen(listChangedEvent: DataLocationListChangedEvent) {
            listener.onListChanged(listChangedEvent)
        }
    }

    companion object {
        private val CLUSTER_EVENT_SERVICE_KEY = DataLocationEventBus::class.java.name
        private val CLUSTER_EVENT_NAME = DataLocationListChangedEvent::class.java.simpleName
    }
}
