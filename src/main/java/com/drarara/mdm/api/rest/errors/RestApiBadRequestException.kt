/*
 * REST error reporting status 400 with a caller-given message and optional cause.
 */
package com.drarara.mdm.api.rest.errors

open class RestApiBadRequestException @JvmOverloads constructor(
    override val message: String,
    override val cause: Throwable? = null
) : RestApiException() {
    override val code: Int = 400
}
