/*
 * Turns an exception into an error response with a vnd.error body. The subclass picks the status,
 * and the exception is logged at the level the subclass chooses with a fresh random reference. The
 * same reference goes into the body, so an error seen by a client can be matched to its log line.
 */
package com.drarara.commons.rest.jaxrs;

import java.util.UUID;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarara.commons.rest.vnderror.VndError;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;

/**
 * Maps exceptions to vnd.error responses: subclasses choose the status and the level at which
 * the stack trace is logged. The log line and the response share a random log reference.
 */
public abstract class ToVndErrorMapper<T extends Throwable> implements ExceptionMapper<T> {

    /** Log levels of the stack traces of mapped exceptions. */
    public enum LogLevel {
        TRACE, DEBUG, INFO, WARN, ERROR
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ToVndErrorMapper.class);

    @Nonnull
    protected abstract Response.StatusType getErrorStatusInfo(@Nonnull Throwable t);

    /**
     * Defaults to ERROR; subclasses may override it.
     */
    @Nonnull
    protected LogLevel getStackTraceLogLevel(@Nonnull final Throwable t) {
        return LogLevel.ERROR;
    }

    @Override
    public Response toResponse(final T pException) {
        final Response.StatusType status = getErrorStatusInfo(pException);
        final String logref = UUID.randomUUID().toString();
        // The log line reads like "[<logref>] 500 java.lang.IllegalStateException: boom" and
        // carries the stack trace.
        log(getStackTraceLogLevel(pException), "[" + logref + "] " + status.getStatusCode() + " " + pException, pException);
        // The error is named by the exception's simple class name; a null message falls back to
        // the status's reason phrase, such as Internal Server Error for 500.
        return Response.status(status).type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
                .entity(VndError.getVndErrorRepresentation(pException.getClass().getSimpleName(),
                        pException.getMessage() != null ? pException.getMessage() : status.getReasonPhrase(), logref))
                .build();
    }

    private static void log(final LogLevel pLevel, final String pMessage, final Throwable pException) {
        switch (pLevel) {
        case TRACE:
            LOGGER.trace(pMessage, pException);
            break;
        case DEBUG:
            LOGGER.debug(pMessage, pException);
            break;
        case INFO:
            LOGGER.info(pMessage, pException);
            break;
        case WARN:
            LOGGER.warn(pMessage, pException);
            break;
        // ERROR is the one value that reaches this default branch.
        default:
            LOGGER.error(pMessage, pException);
        }
    }
}
