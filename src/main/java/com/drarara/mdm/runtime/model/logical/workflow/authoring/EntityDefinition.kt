/*
 * A tree node that holds one entity and the references leading to its child definitions, which
 * default to none.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.runtime.model.logical.IEntity

class EntityDefinition(
        val entity: IEntity,
        val toChildRefs: Collection<ToChildEntityReference> = listOf()
) {
    override fun toString(): String = "${javaClass.simpleName}(entity=$entity, children=$toChildRefs)"
}
