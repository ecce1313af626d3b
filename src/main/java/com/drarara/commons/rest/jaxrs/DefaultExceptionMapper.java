package com.drarara.commons.rest.jaxrs;

import javax.annotation.Nonnull;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

/**
 * Maps every exception to a vnd.error response: a JAX-RS exception keeps its own status (its
 * response is built again with a vnd.error body), whatever the subclasses map; any other gives 500.
 */
@Provider
public class DefaultExceptionMapper extends ToVndErrorMapper<Throwable> {

    @Override
    public Response toResponse(final Throwable pException) {
        if (pException instanceof WebApplicationException && ((WebApplicationException) pException).getResponse()
                .hasEntity()) {
            return ((WebApplicationException) pException).getResponse();
        }
        if (pException instanceof WebApplicationException && getClass() != DefaultExceptionMapper.class) {
            return new DefaultExceptionMapper().toResponse(pException);
        }
        return super.toResponse(pException);
    }

    @Override
    @Nonnull
    protected Response.StatusType getErrorStatusInfo(@Nonnull final Throwable t) {
        // The exception's own status, also one that Response.Status has no entry for, such as 422
        if (t instanceof WebApplicationException) {
            return ((WebApplicationException) t).getResponse().getStatusInfo();
        }
        return Response.Status.INTERNAL_SERVER_ERROR;
    }

    @Override
    @Nonnull
    protected LogLevel getStackTraceLogLevel(@Nonnull final Throwable t) {
        return t instanceof WebApplicationException
                && ((WebApplicationException) t).getResponse().getStatus() < 500 ? LogLevel.DEBUG : LogLevel.ERROR;
    }
}
