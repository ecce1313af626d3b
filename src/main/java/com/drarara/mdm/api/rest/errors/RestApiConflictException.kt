/*
 * REST error reporting status 409 with a caller-given message and optional cause.
 */
package com.drarara.mdm.api.rest.errors

open class RestApiConflictException @JvmOverloads constructor(
    override val message: String,
    override val cause: Throwable? = null
) : RestApiException() {
    override val code: Int = 409
}
