package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = orDefault(labelify(name), ""),
    val rootEntities: List<DataAuthoringRootEntityDefinition>,
    val steps: List<Step>,
    val generalProperties: GeneralProperties
): VersionedModelObject() {

    fun withName(name: String): WorkflowDefinition {
      // copy() keeps the current label. The label is only derived from the name when an instance
      // is constructed without one.
      return copy(name = name.trim())
    }

    fun withLabel(label: String): WorkflowDefinition {
        return copy(label = label.trim())
    }

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {

        fun withCollection(collection: ModelObjectRef<Any>): MyTasksConfiguration {
            return copy(collection = collection)
        }

        /**
         * Regenerated for each instance and never serialized, so a copy made by withCollection
         * gets a different id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.Reference<Any>> = mapOf(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
              collection,
            "//mda:entities[name=..entity.name].collections[*]"
            )
        )

        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }

    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = orDefault(labelify(name), ""),
        val branches: List<Branch> = listOf(),
        val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Step() {
        // Branches indexed by their key (name)
        @Transient
         private val branchesByKey = branches.associateBy { it.name }

        override fun withName(name: String): ParallelBlock {
            return copy(name = name.trim())
        }

        override fun withPosition(position: Point): ParallelBlock {
            return copy(position = position)
        }

        fun withLabel(label: String): ParallelBlock {
            return copy(label = label.trim())
        }

        fun withBranches(branches: List<Branch>): ParallelBlock {
            return copy(branches = branches)
        }

        /**
         * Stored as a list, so later changes to the passed array do not affect this block.
         */
        fun withBranchesArray(branches: Array<Branch>): ParallelBlock {
            return copy(branches = branches.toList())
        }

        fun getBranchesArray(): Array<Branch> {
            return branches.toTypedArray()
        }

        fun withBranchesItem(branchesItem: Branch): ParallelBlock {
            // Replaces every branch whose name matches. If none matches, the returned copy holds
            // the same branches.
            val newBranches = branches.map { if (it.name == branchesItem.name) branchesItem else it }
            return copy(branches = newBranches)
        }

        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // The duplicate check uses the name index built when this instance was constructed.
            // Each copy rebuilds it, so it always matches the current branches list.
            if (branchesByKey.containsKey(name)) {
                throw IllegalStateException("Object with key 'name' already exists in this collection")
            }
            // The type string must equal the one listed as allowed for "branches" in the field
            // metadata. Any other value throws and leaves this block unchanged.
            return when(type) {
                "WorkflowDefinition.Branch" -> {
                    val item = Branch(name = name)
                    copy(branches = branches + item)
                }

                else -> throw IllegalStateException("${type}: unexpected type for branches")
            }
        }

        /**
         * Sixteen random bytes are drawn for every instance, including each copy() made by the
         * with* methods. Being transient, the id is also regenerated after deserialization.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * Built once from the constructor values. Because every with* method returns a copy, the
         * metadata never lags behind the fields. Branches are keyed by "name", the same key the
         * duplicate check uses.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String
            ),
            "branches" to ModelObjectMetadata.Field.ObjectCollection(
                "branches",
                "name",
                null,
                listOf("WorkflowDefinition.Branch"),
                branches
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue(
                "transition",
                transition
            )
        )

        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.ParallelBlock"
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }
}
