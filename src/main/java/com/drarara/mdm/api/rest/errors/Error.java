/*
 * Describes a REST error as a message, a random UUID, an HTTP status code and an optional cause.
 * The create factories build it, log writes it at info level with its id, and toResponse turns it
 * into a JSON response whose entity wraps the error in an ErrorPayload. JsonExceptionMapper calls
 * log and then toResponse for each mapped exception.
 */
package com.drarara.mdm.api.rest.errors;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;

import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.UUID;

import javax.annotation.Nullable;

import org.slf4j.Logger;

@AutoValue
public abstract class Error {

    public abstract String getErrorMessage();

    public abstract UUID getErrorId();

    public abstract int getStatusCode();

    @JsonIgnore
    @Nullable
    public abstract Throwable getThrowable();

    public static Error create(String pErrorMessage, int pStatusCode, @Nullable Throwable pThrowable){
        UUID errorId = UUID.randomUUID();
        return new AutoValue_Error(pErrorMessage, errorId, pStatusCode, pThrowable);
    }

    /**
     * Takes the numeric code from the Response.Status, e.g. NOT_FOUND gives 404.
     */
    public static Error create(String pErrorMessage, Response.Status status, @Nullable Throwable pThrowable){
        UUID errorId = UUID.randomUUID();
        return new AutoValue_Error(pErrorMessage, errorId, status.getStatusCode(), pThrowable);
    }

    /**
     * Same as the overload above, with no cause attached.
     */
    public static Error create(String pErrorMessage, Response.Status status){
        UUID errorId = UUID.randomUUID();
        return new AutoValue_Error(pErrorMessage, errorId, status.getStatusCode(), null);
    }

    public void log(Logger logger){
        @Nullable Throwable t = this.getThrowable();
        // A merge error carries a list of messages, and these are logged one per line in place of
        // a stack trace.
        if(t instanceof DataLocationAdminException.ErrorDuringMerge){
            DataLocationAdminException.ErrorDuringMerge eTobeOutputted = (DataLocationAdminException.ErrorDuringMerge) t;
            logger.info("ErrorId:{}\nErrorMessage: {}:\n{}", this.getErrorId(),this.getErrorMessage(), String.join("\n", eTobeOutputted.getErrors()));
        } else {
            // Passing t as the last argument after the two placeholders makes SLF4J log its stack
            // trace.
            if(t != null){
                logger.info("ErrorId:{}\nErrorMessage: {}\n", this.getErrorId(),this.getErrorMessage(), t);
            } else {
                logger.info("ErrorId:{}\nErrorMessage: {}\n",  this.getErrorId(), this.getErrorMessage());
            }
        }

    }

     /**
      * Package-private and used by JsonExceptionMapper; the status line uses the stored code and
      * the Content-Type header is set to JSON explicitly.
      */
     Response toResponse() {
         JsonExceptionMapper.ErrorPayload errorPayload = JsonExceptionMapper.ErrorPayload.create(this);
        return Response.status(this.getStatusCode())
             .entity(errorPayload)
             .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON)
             .build();
    }
}
