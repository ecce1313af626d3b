package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

/**
 * Properties holding null are left out of the JSON rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {

    /**
     * JSON representation of an Entity.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Entity (val name: String, val label: MessageKey) {

        /**
         * Sealed, so the only Validation kinds are the four nested here, and a `when` over them
         * can be exhaustive without an else branch.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        sealed class Validation {

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Mandatory(
                    val name: String,
                    val attributeName: String,
                    val errorMessage: String
            ) : Validation()

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class LOV(
                    val name: String,
                    val attributeName: String,
                    val lovName: String,
                    val lovLabel: MessageKey,
                    val errorMessage: String
            ) : Validation()

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class ForeignKey(
                    val name: String,
                    val attributeName: String,
                    val referenceName: String,
                    val referencedEntityName: String,
                    val referencedEntityLabel: MessageKey,
                    val errorMessage: String
            ) : Validation()


            /**
             * inputAttributes is a Set, so an attribute given twice is serialized only once.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class UniqueKey(
                    val name: String,
                    val label: MessageKey,
                    val inputAttributes: Set<ObjectRef.AttributeRef>,
                    val errorMessage: String
            ) : Validation()

        }
    }
}
