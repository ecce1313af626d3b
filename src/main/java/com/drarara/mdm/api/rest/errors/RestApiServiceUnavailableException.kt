package com.drarara.mdm.api.rest.errors

/**
 * Base for 503 responses which, unlike the 404 and 413 bases, accepts no cause.
 */
open class RestApiServiceUnavailableException(override val message: String) :
    RestApiException() {
    override val code = 503
}
