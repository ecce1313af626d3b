/*
 * Bad-request error with a fixed message for a request without a payload.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMissingPayload : RestApiBadRequestException("Payload required")
