package com.drarara.mdm.datahub.sqlgen.delete

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableSet
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.DeletePropagationType
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IReference

/**
 * What a deletion of records of some entities reaches through the model's references: the
 * entities deleted directly (the roots), the entities reached through cascading references (the
 * candidates, roots included), and the references to the candidates split by their delete
 * propagation. References point from the referencing (child) entity to the referenced (parent)
 * entity, so a deletion follows them from their "to" entity to their "from" entity.
 */
class DeletionModel private constructor(
    /** The entities whose records are deleted directly, in the order given. */
    val deletionRoots: ImmutableSet<IEntity>,
    /** The roots, then the entities reached through cascading references, level by level. */
    val deletionCandidates: ImmutableSet<IEntity>,
    /** Cascading references to a candidate, in the order of the levels that reach them. */
    val deleteCascadeReferences: ImmutableList<IReference>,
    /** Restricting references to a candidate: a child record stops the deletion. */
    val deleteRestrictReferences: ImmutableSet<IReference>,
    /** Nullifying references to a candidate: the child's reference is set to null. */
    val deleteNullifyReferences: ImmutableSet<IReference>,
    /**
     * References from a multi-publisher entity to a candidate, that do not restrict: their
     * master records may still point to a deleted golden record.
     */
    val referencesForMasterFixing: ImmutableList<IReference>
) {

    companion object {

        /**
         * @param model the logical model
         * @param entityNames the entities whose records are deleted; those that do not enable
         * delete are left out of the roots
         */
        @JvmStatic
        fun create(model: IModel, entityNames: Set<EntityName>): DeletionModel {
            val roots = entityNames.map { model.getEntity(it) }.filter { it.isEnableDelete }
            val candidates = LinkedHashSet<IEntity>(roots)
            val cascade = mutableListOf<IReference>()
            var level: List<IEntity> = roots
            while (level.isNotEmpty()) {
                val next = mutableListOf<IEntity>()
                for (parent in level) {
                    for (ref in referencesTo(model, parent)) {
                        if (ref.deletePropagation == DeletePropagationType.CASCADE && ref !in cascade) {
                            cascade.add(ref)
                            if (candidates.add(ref.fromEntity)) {
                                next.add(ref.fromEntity)
                            }
                        }
                    }
                }
                level = next
            }
            val toCandidates = candidates.flatMap { referencesTo(model, it) }.distinct()
            return DeletionModel(
                ImmutableSet.copyOf(roots),
                ImmutableSet.copyOf(candidates),
                ImmutableList.copyOf(cascade),
                ImmutableSet.copyOf(toCandidates.filter { it.deletePropagation == DeletePropagationType.RESTRICT }),
                ImmutableSet.copyOf(toCandidates.filter { it.deletePropagation == DeletePropagationType.NULLIFY }),
                ImmutableList.copyOf(toCandidates.filter {
                    it.deletePropagation != DeletePropagationType.RESTRICT && it.fromEntity.isMultiPub
                })
            )
        }

        private fun referencesTo(model: IModel, entity: IEntity): List<IReference> =
            model.references.filter { it.toEntity == entity }
    }
}
