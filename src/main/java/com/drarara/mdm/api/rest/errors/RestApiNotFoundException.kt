package com.drarara.mdm.api.rest.errors

/**
 * Carries HTTP 404, and the cause defaults to null when omitted.
 */
open class RestApiNotFoundException(override val message: String, override val cause: Throwable? = null) :
    RestApiException() {
    override val code = 404

    /**
     * One-argument calls, including from Java, resolve here with a null cause.
     */
    constructor(message: String) : this(message, null)
}
