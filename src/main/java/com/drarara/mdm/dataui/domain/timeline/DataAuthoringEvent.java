package com.drarara.mdm.dataui.domain.timeline;

import javax.annotation.Nullable;

/**
 * An abstract base class for data authoring events, i.e. events that are most likely linked to a user.
 *
 */
public abstract class DataAuthoringEvent implements TimelineEvent {
    /**
     * Protected, so only subclasses construct it. Each subclass must supply getUpdator, which may
     * return null.
     */
    protected DataAuthoringEvent() {
    }

    /**
     * The user, or <code>null</code> if not known
     */
    @Nullable
    public abstract String getUpdator();
}
