package com.drarara.mdm.api.rest.errors

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

/**
 * Both names stay readable as properties, but the known applications appear only in the message
 * text.
 */
class RestApiNoSuchApplication(val dataLocationName: DataLocationName, val applicationName: ApplicationName, knownApplicationNames: List<ApplicationName>) : RestApiBadRequestException(
    "$applicationName: unknown application in data location $dataLocationName (known applications are ${knownApplicationNames.str()})"
)
