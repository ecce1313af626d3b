package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

/**
 * Jackson omits null-valued properties from the JSON; nested classes repeat the annotation because
 * it doesn't reach them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Root(val applicationTitle: MessageKey,
                    val modelLabel: MessageKey,
                    val modelVersion: String,
                    val documentation: MessageKey)

    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ModelDiagramMetaData(val name: String, val label: MessageKey, val iconUrl:String, val iconColor: String)

}
