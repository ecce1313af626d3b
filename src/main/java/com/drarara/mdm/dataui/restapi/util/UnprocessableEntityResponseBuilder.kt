package com.drarara.mdm.dataui.restapi.util

import com.drarara.commons.rest.jaxrs.AdditionalMediaTypes
import jakarta.ws.rs.core.Response

/**
 * Utility class used to build the `422 Unprocessable entity JAX-RS response`
 *
 * @param reason the error cause
 * @param content the optional invalid content
 */
class UnprocessableEntityResponseBuilder(private val reason: String, private val content: Any? = null) {

    /**
     * A null content is dropped by filterValues, so the error body then carries only "reason"
     * rather than a "content" key set to null.
     */
    fun build(): Response {

        //Status code 422 unprocessable entity doesn't exists as a constant in the Status enum
        return Response.status(422)
                .type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
                .entity(mapOf("reason" to reason,
                              "content" to content).filterValues { it != null })
                .build()
    }
}
