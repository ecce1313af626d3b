/*
 * Base for JAX-RS resources that builds links to this class's endpoint methods, runs work in a
 * Spring transaction and wraps results in plain responses.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.drarara.commons.rest.jaxrs.LinkBuilder
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import jakarta.ws.rs.core.Response
import java.lang.reflect.UndeclaredThrowableException
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionStatus
import org.springframework.transaction.support.TransactionTemplate

/**
 * Base class that helps creating HATEOAS RESTful Resources.
 *
 */
abstract class AbstractDiscoveryResource(
        private val txManager: PlatformTransactionManager) : ResourceSupport() {

    /**
     * Path and query values share one map, so a duplicate key takes the query value.
     */
    protected fun linkToMethod(
            method: String,
            pathTemplatedValues: Map<String, Any> = emptyMap(),
            queryStringTemplatedValues: Map<String, Any> = emptyMap()): LinkBuilder =
            linkTo(Endpoint.of(javaClass, method), pathTemplatedValues + queryStringTemplatedValues)

    protected fun <T> inTransaction(callback: (TransactionStatus) -> T): T {
        try {
            // The !! turns a null callback result into a NullPointerException.
            return TransactionTemplate(txManager).execute { callback(it) }!!
        } catch (e: UndeclaredThrowableException) {
            // TransactionTemplate wraps a checked exception from the callback after rollback;
            // unwrapping rethrows the original.
            throw e.undeclaredThrowable
        }
    }

    protected fun ok(content: Any): Response = Response.ok(content).build()
    protected fun noContent(): Response = Response.noContent().build()
    protected fun serverError(e: Exception): Response = Response.serverError().entity(e.message).build()
}
