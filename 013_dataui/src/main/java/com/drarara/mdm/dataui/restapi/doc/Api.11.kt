package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

/*
 * Nested types describing entities, their table columns and display card columns.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {

    /**
     * Each nested class repeats NON_NULL because Jackson reads this annotation per class, not from
     * the enclosing one. A null documentation is then left out of the JSON instead of being
     * written as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Entity(
            val name: String,
            val type: String,
            val label: MessageKey,
            val documentation: MessageKey?
    ) {

        /**
         * The empty companion gives extension functions a receiver, so they can be called on
         * Entity itself.
         */
        companion object

        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Table(
                val name: String,
                val displayCardColumn: DisplayCardColumn?,
                val columns: Map<String, Column>
        ) {

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class DisplayCardColumn(
                    val label: MessageKey,
                    val avatarLiteralExpression: String?,
                    val avatarExpression: SemQL?,
                    val primaryTextExpression: SemQL?,
                    val secondaryTextExpression: SemQL?
            )

            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Column(
                    val name: String,
                    val label: MessageKey,
                    val documentation: MessageKey?,
                    val dataType: Attribute.DataType,
                    val expression: SemQL
            )
        }
    }

}
