package com.drarara.mdm.api.rest.errors

import com.drarara.platform.setup.PlatformStatus

/**
 * Service unavailable, with the status's string form embedded in the message.
 */
class RestApiPlatformNotReady(status: PlatformStatus) : RestApiServiceUnavailableException(
    "Platform is not ready: $status"
)
