package com.drarara.mdm.api.rest.errors

import com.drarara.mdm.core.domain.DataLocationName

/**
 * The data location name is kept as a property, and known names are listed only in the message.
 */
class RestApiNoSuchDataLocation(val dataLocationName: DataLocationName, knownDataLocationNames: Array<DataLocationName>) : RestApiBadRequestException(
    "$dataLocationName: unknown data location (known data locations are ${knownDataLocationNames.str()})"
)
