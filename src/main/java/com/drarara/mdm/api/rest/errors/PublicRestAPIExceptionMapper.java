/*
 * Maps every Throwable to an Error: a WebApplicationException keeps its own message and status,
 * and anything else is translated into a RestApiException, with the detailed translation only for
 * authenticated callers.
 */
package com.drarara.mdm.api.rest.errors;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;

import jakarta.ws.rs.WebApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicRestAPIExceptionMapper extends JsonExceptionMapper<Throwable> {

    private final Logger logger = LoggerFactory.getLogger(PublicRestAPIExceptionMapper.class);

    @Override
    protected Error toError(Throwable t){
        if(logger.isDebugEnabled()){
            logger.debug("Exception ", t);
        }

        if(t instanceof WebApplicationException){
            WebApplicationException cast = (WebApplicationException) t;
            // The status comes from the exception's own Response, e.g. a NotFoundException yields
            // 404.
            return Error.create(cast.getMessage(), cast.getResponse().getStatus(), t);
        }
        // With no authenticated user the no-details translation is used; the translated
        // exception's cause becomes the Error's throwable.
        RestApiException translatedException = isAuthenticated() ? RestApiExceptionsKt.translate(t): RestApiExceptionsKt.translateNoDetails(t);
        return Error.create(translatedException.getMessage(), translatedException.getCode(), translatedException.getCause());
    }

    /**
     * A caller counts as authenticated when the security context holds a non-null UserAuth.
     */
    private boolean isAuthenticated(){
        final UserAuth userAuth = SecurityContextHolder.getSecurityContext().getUserAuth();
        if(userAuth != null){
            return true;
        } else {
            return false;
        }
    }
}
