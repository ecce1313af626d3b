/*
 * Exposes a step's custom icon URL as iconUrl, leaving it out when null or empty.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

abstract class StepDataMixin {

    @get:JsonProperty("iconUrl")
    @get:JsonInclude(JsonInclude.Include.NON_EMPTY)
    abstract val customIconUrl: String
}
