package com.drarara.mdm.api.rest.errors

/**
 * Returns 503 with a fixed message because only the active server serves this request.
 */
class RestApiServerNotActive : RestApiServiceUnavailableException(
    "This request is only supported on the active server"
)
