package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.runtime.model.logical.IReference

/**
 * Child agregate reference inside a base/root entity
 */
data class ToChildEntityReference(
        val entityDefinition: EntityDefinition,
        val toEntityReference: IReference
)
