/*
 * Sealed root of REST errors: each subclass supplies a message and status code.
 */
package com.drarara.mdm.api.rest.errors

sealed class RestApiException : RuntimeException() {
    abstract override val message: String
    override val cause: Throwable? = null
    abstract val code: Int
}
