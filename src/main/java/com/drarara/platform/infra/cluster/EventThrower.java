package com.drarara.platform.infra.cluster;

import java.util.Optional;

/**
 * Sends an event to the listeners registered under the same key on the other cluster nodes.
 */
public interface EventThrower {

    void update(Optional<String> pEvent);
}
