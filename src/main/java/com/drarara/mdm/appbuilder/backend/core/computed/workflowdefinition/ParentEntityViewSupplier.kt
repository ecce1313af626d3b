/*
 * Builds the name of a parent entity view: the parent entity name, a dot, then a suffix chosen by
 * the selection source type. The first parameter is an optional model object reference wrapping a
 * Reference, and the second is a required SelectionSourceType. A missing reference yields an empty
 * string.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.domain.SelectionSourceType
import com.drarara.platform.md.domain.model.Reference

/**
 * Provides the name of a parent entity view, depending on the selectionSourceType.
 */
class ParentEntityViewSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): String {
        check(params.size == 2) { "Expecting two arguments" }

        val toParentReferenceRef = params[0]
        val selectionSourceTypeString = params[1]

        check(toParentReferenceRef == null || toParentReferenceRef is ModelObjectRef<*>) { "Expecting first argument (toParentReference) to be a reference" }
        check(selectionSourceTypeString is SelectionSourceType) { "Expecting second argument (selectionSourceType) to be a SelectionSourceType" }

        // The wrapped value is cast to Reference; a null ref or a null value returns an empty
        // string before any view name is built.
        val toParentReference = (toParentReferenceRef as ModelObjectRef<*>?)?.value as Reference? ?: return ""
        val parentEntityName = toParentReference.toEntity.name

        // For a reference to entity Customer and GOLDEN_DATA_WITH_ERRORS this returns
        // Customer.GDWE.
        return "$parentEntityName.${selectionSourceTypeString.viewType()}"
    }
}

/**
 * Suffix of the parent entity view for the given selection source type.
 */
private fun SelectionSourceType?.viewType(): String {
    // Any selection source type not listed here, and null, falls back to the GD suffix.
    return when (this) {
        SelectionSourceType.GOLDEN_DATA -> "GD"
        SelectionSourceType.GOLDEN_DATA_WITH_ERRORS -> "GDWE"
        SelectionSourceType.AUTHORING_DATA_WITH_ERRORS -> "SAWE"
        else -> "GD"
    }
}
