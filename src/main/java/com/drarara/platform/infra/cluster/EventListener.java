package com.drarara.platform.infra.cluster;

import java.util.Optional;

/**
 * Receives the events that another cluster node sent under the key the listener was added with.
 */
@FunctionalInterface
public interface EventListener {

    void eventReceived(Optional<String> pEvent);
}
