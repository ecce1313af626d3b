package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.runtime.model.logical.DeletePropagationType
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType

/**
 * Container for the documentation types. Jackson omits null-valued properties from the JSON.
 * Reference repeats the annotation because it covers only the class it is placed on, not classes
 * nested inside it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {

    // A link between two entities, with its labels, propagation settings
    // and the expressions on each side.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Reference(
            val name: String,
            val label: MessageKey,
            val documentation: MessageKey,
            val mandatory: Boolean,
            val referencedEntityName: String,
            val referencedEntityLabel: MessageKey,
            val referencedRoleLabel: MessageKey,
            val referencingEntityName: String,
            val referencingEntityLabel: MessageKey,
            val referencingRoleLabel: MessageKey,
            val referencingRolePluralLabel: MessageKey,
            val deletePropagationType: DeletePropagationType,
            val splitDuplicatePropagationType: SplitDuplicatePropagationType,
            val referencedExpression: SemQL,
            val referencingExpression: SemQL
    )
}
