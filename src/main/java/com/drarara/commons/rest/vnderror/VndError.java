package com.drarara.commons.rest.vnderror;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.drarara.commons.rest.Representation;

/**
 * Error bodies in the vnd.error form ({@code application/vnd.error+json}): a message, the log
 * reference under which the server logged the error, and the error's type.
 */
public final class VndError {

    private VndError() {
    }

    public static Representation getVndErrorRepresentation(final String pType, final String pMessage,
            final String pLogref) {
        return getVndErrorRepresentation(pType, pMessage, pLogref, Collections.emptyMap());
    }

    /**
     * @param pLogref the log reference, or null when the error was not logged
     * @param pDetails more properties of the error
     */
    public static Representation getVndErrorRepresentation(final String pType, final String pMessage,
            final String pLogref, final Map<String, ?> pDetails) {
        final Map<String, Object> content = new LinkedHashMap<>();
        content.put("message", pMessage);
        if (pLogref != null) {
            content.put("logref", pLogref);
        }
        content.put("type", pType);
        content.putAll(pDetails);
        return new Representation(content);
    }
}
