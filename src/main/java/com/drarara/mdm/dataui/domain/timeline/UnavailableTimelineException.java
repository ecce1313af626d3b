/*
 * Unchecked exception signalling that a field's timeline cannot be computed.
 */
package com.drarara.mdm.dataui.domain.timeline;

public class UnavailableTimelineException extends RuntimeException {
    public UnavailableTimelineException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnavailableTimelineException(String message) {
        super(message);
    }

    public UnavailableTimelineException(Throwable cause) {
        super(cause);
    }
}
