/*
 * Lists the references whose source entity is the given authored entity, for a choice list keyed
 * by reference name. Entities are matched by name. A null entity reference returns an empty list
 * without loading the data access model.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.platform.md.domain.model.Entity

/**
 * Provides the list of references pointing to a parent for a given authored entity.
 */
class ReferenceToParentNameSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): Array<KeyLabel> {
        check(params.size == 1) { "Expecting one argument" }

        val authoredEntityRef = params[0]

        check(authoredEntityRef == null || authoredEntityRef is ModelObjectRef<*>) { "Expecting first argument (authoredEntityRef) to be a reference" }

        // The wrapped value is cast to Entity; a null ref or null value ends here with an empty
        // array.
        val authoredEntity = (authoredEntityRef as ModelObjectRef<*>?)?.value as Entity? ?: return emptyArray()

        val dataAccessModel = helpers.dataAccessModelSupplier().getDataAccessModel(modelEditionId).model

        // Each label is the reference's toRoleName, or its name when no role name is set, so key
        // and label are then equal.
        return dataAccessModel.references.filter { reference -> reference.fromEntity.name == authoredEntity.name }
            .map { reference -> KeyLabel(reference.name, reference.toRoleName ?: reference.name) }.toTypedArray()
    }
}
