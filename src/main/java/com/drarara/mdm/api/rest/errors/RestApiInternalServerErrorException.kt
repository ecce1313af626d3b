/*
 * HTTP 500 error with a message and optional cause; translate's catch-all uses it.
 */
package com.drarara.mdm.api.rest.errors

open class RestApiInternalServerErrorException(
    override val message: String,
    override val cause: Throwable? = null
) : RestApiException() {
    override val code = 500
}
