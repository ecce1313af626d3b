/*
 * Builds an immutable tree describing the entities a stepper covers. The tree starts at a root
 * entity definition, and each child reference pairs a nested definition with an expression string.
 * The companion factories are the entry points for Java callers. Both copy the given collection
 * with toList, so later changes to the caller's collection do not reach the tree.
 */
package com.drarara.mdm.dataui.domain.stepper

import com.drarara.mdm.core.domain.EntityName

data class StepperScope(val rootEntity: RootEntity) {

    data class RootEntity(val entityDefinition: EntityDefinition)

    data class EntityDefinition(
        val entityName: EntityName,
        val toChildEntityReferences: Collection<ToChildEntityReference> = emptyList()
    )

    data class ToChildEntityReference(
        val childEntityDefinition: EntityDefinition,
        val multiRecordsExpression: String
    ) {
        companion object {

            /**
             * JvmOverloads gives Java callers an overload without the last parameter, so a leaf
             * child needs only a name and expression and gets an empty child list.
             */
            @JvmOverloads
            @JvmStatic
            fun toChildEntityReference(
                entityName: EntityName,
                multiRecordsExpression: String,
                toChildEntityReferences: Collection<ToChildEntityReference> = emptyList()
            ): ToChildEntityReference {
                return ToChildEntityReference(
                    childEntityDefinition = EntityDefinition(
                        entityName = entityName,
                        toChildEntityReferences = toChildEntityReferences.toList()
                    ),
                    multiRecordsExpression = multiRecordsExpression
                )
            }
        }
    }

    companion object {

        @JvmOverloads
        @JvmStatic
        fun stepperScope(
            entityName: EntityName,
            toChildEntityReferences: Collection<ToChildEntityReference> = emptyList()
        ): StepperScope {
            return StepperScope(
                rootEntity = RootEntity(
                    entityDefinition = EntityDefinition(
                        entityName = entityName,
                        toChildEntityReferences = toChildEntityReferences.toList()
                    )
                )

            )
        }
    }
}
