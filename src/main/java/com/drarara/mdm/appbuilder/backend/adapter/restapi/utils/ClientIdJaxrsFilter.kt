package com.drarara.mdm.appbuilder.backend.adapter.restapi.utils

import jakarta.ws.rs.container.ContainerRequestContext
import jakarta.ws.rs.container.ContainerRequestFilter
import jakarta.ws.rs.ext.Provider
import org.slf4j.LoggerFactory

/**
 * Runs for each JAX-RS request and copies a single client id header into the current thread's
 * ClientIdStore.
 */
@Provider
class ClientIdJaxrsFilter: ContainerRequestFilter {

    companion object {
        private const val CLIENT_ID_HTTP_HEADER = "X-AppBuilderClientId"
    }

    private val logger = LoggerFactory.getLogger(ClientIdJaxrsFilter::class.java)

    override fun filter(context: ContainerRequestContext) {

        ClientIdStore.set(ClientId(""))
        context.headers[CLIENT_ID_HTTP_HEADER].let {
            // Only exactly one header value is stored; a missing, empty or repeated header leaves
            // the thread with the empty id.
            when (it?.size) {
                // No client id header is ok
                null -> { }

                0 -> {
                    logger.warn("$CLIENT_ID_HTTP_HEADER header not found in request, " +
                            "no client id will be attached to this HTTP thread")
                }

                1 -> {
                    ClientIdStore.set(ClientId(it[0]))
                }

                else -> {
                    logger.warn("Too many headers named $CLIENT_ID_HTTP_HEADER, " +
                            "no client id will be attached to this HTTP thread")
                }
            }
        }
    }
}
