package com.drarara.commons.rest.jaxrs;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.core.Response;

/**
 * HTTP 422: the request is well formed but its content cannot be processed.
 */
public class UnprocessableEntityException extends ClientErrorException {

    private static final long serialVersionUID = 1L;

    public static final int STATUS = 422;

    public UnprocessableEntityException(final String pMessage) {
        super(pMessage, STATUS);
    }

    public UnprocessableEntityException(final Throwable pCause) {
        super(pCause.getMessage(), STATUS, pCause);
    }

    /**
     * @param pResponse a response of status 422
     */
    public UnprocessableEntityException(final Response pResponse) {
        super(pResponse);
    }
}
