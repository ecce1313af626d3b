/*
 * HTTP 403 error with a message and optional cause; open for subclasses.
 */
package com.drarara.mdm.api.rest.errors

open class RestApiForbiddenException(
    override val message: String,
    override val cause: Throwable? = null
) : RestApiException() {
    override val code = 403
}
