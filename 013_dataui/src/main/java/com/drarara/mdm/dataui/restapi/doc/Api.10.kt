package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

@JsonInclude(JsonInclude.Include.NON_NULL)
data class Api(
    val entities : List<Entity>,
) {

    /**
     * NON_NULL omits null properties from the JSON, so a missing documentation leaves out the key
     * instead of writing null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Entity(
        val name : String,
        val type : String,
        val label : MessageKey,
        val documentation : MessageKey?,
    ) {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        sealed class Validation {

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class SemQL(
                val name : String,
                val label : MessageKey,
                val condition: com.drarara.mdm.dataui.restapi.doc.Api.SemQL?,
                val inputAttributes: Set<Api.ObjectRef.AttributeRef>,
                val errorMessage: String,
            ) : Validation()

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Plugin(
                val name : String,
                val label : MessageKey,
                val pluginId: String,
                val parameters: Map<String, String>,
                val inputs: Map<String, com.drarara.mdm.dataui.restapi.doc.Api.SemQL>,
                val inputAttributes: Set<Api.ObjectRef.AttributeRef>,
                val errorMessage: String,
            ) : Validation()

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class DupsDetection(
                val name : String,
                val matcherDescription : MessageKey,
            ) : Validation()

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Unknown(
                val name : String
            ) : Validation()
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Form(
            val name: String,
            val fields: Map<String,Field>
        ) {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Field(
                val name : String,
                val documentation: MessageKey?,
                val documentationExpression : String?,
                val dataType: com.drarara.mdm.dataui.restapi.doc.Api.Attribute.DataType,
                val expression : SemQL,
            )
        }

    }

}
