package com.drarara.mdm.api.rest.errors

/**
 * Carries HTTP 413 (payload too large), and the cause defaults to null.
 */
open class RestApiRequestTooLargeException(override val message: String, override val cause: Throwable? = null) :
    RestApiException() {
    override val code = 413

    /**
     * One-argument calls, including from Java, resolve here with a null cause.
     */
    constructor(message: String) : this(message, null)
}
