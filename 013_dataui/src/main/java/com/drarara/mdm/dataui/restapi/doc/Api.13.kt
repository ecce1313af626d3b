package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

// Nested types Lov, SemQL and ObjectRef describe value lists, SemQL expressions
// and the references they use.
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {

    /**
     * List of values, with the attributes that use it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Lov(
            val name: String,
            val label: MessageKey,
            val values: List<Value>,
            val attributes: List<UsingAttribute>
    ) {
        /**
         * A null icon is left out of the JSON rather than written as null.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Value(
                val code: String,
                val label: MessageKey,
                val icon: String?
        )

        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class UsingAttribute(
                val entityName: String,
                val entityLabel: MessageKey,
                val attributeName: String,
                val attributeLabel: MessageKey,
                val parentAttributeName: String?,
                val parentAttributeLabel: MessageKey?
        )
    }

    /**
     * NON_NULL drops only nulls: an empty references map and a false singleAttributeExpression are
     * still written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class SemQL(
            val expression: String,
            val references: Map<String, ObjectRef> = emptyMap(),
            val singleAttributeExpression: Boolean = false
    )

    @JsonInclude(JsonInclude.Include.NON_NULL)
    sealed class ObjectRef {
        /**
         * Each subclass fixes this value, so the serialized JSON tells which kind of reference it
         * holds.
         */
        abstract val type: String

        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class EntityRef(
                val entityName: String
        ) : ObjectRef(
        ) {
            /**
             * Declared in the body, so equals, hashCode and copy ignore it; two EntityRefs are
             * equal when their entityName matches.
             */
            override val type: String = "Entity"
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class AttributeRef(
                val entityName: String,
                val attributeName: String
        ) : ObjectRef(
        ) {
            override val type: String = "Attribute"
        }
    }

}
