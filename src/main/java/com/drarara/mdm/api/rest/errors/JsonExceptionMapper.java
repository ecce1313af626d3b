/*
 * JAX-RS exception mapper base: a subclass turns the thrown exception into an Error, which is
 * logged and then rendered as a JSON response carrying that Error's status code.
 */
package com.drarara.mdm.api.rest.errors;

import com.google.auto.value.AutoValue;

import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)

public abstract class JsonExceptionMapper<T extends Throwable> implements ExceptionMapper<T> {

    protected abstract Error toError(T t);


    /**
     * getClass() names the logger after the concrete subclass, not after this base class.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Wrapper that becomes the response entity around the Error.
     */
    @AutoValue
    public abstract static class ErrorPayload {

        public static ErrorPayload create(Error error) {
            return new AutoValue_JsonExceptionMapper_ErrorPayload(error);
        }

        public abstract Error getError();
    }



    @Override
    public Response toResponse(T pT){
        final Error error = toError(pT);
        error.log(logger);
        return error.toResponse();
    }
}
