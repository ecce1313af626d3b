/*
 * Service-unavailable REST error whose message names the data location and its current status,
 * both rendered through their string form.
 */
package com.drarara.mdm.api.rest.errors

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.platform.repository.domain.repository.DataLocationStatus

class RestApiDataLocationNotReady(
    dataLocationName: DataLocationName,
    status: DataLocationStatus
) : RestApiServiceUnavailableException("Data location $dataLocationName is not ready: $status")
