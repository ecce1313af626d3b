package com.drarara.commons.util.xml;

import javax.xml.stream.EventFilter;

/**
 * StAX event filters.
 */
public final class EventFilters {

    private EventFilters() {
    }

    /** Accepts the start elements of that local name. */
    public static EventFilter startElement(final String pLocalName) {
        return event -> event.isStartElement()
                && event.asStartElement().getName().getLocalPart().equals(pLocalName);
    }
}
