package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
) : VersionedModelObject() {

    /**
     * Holds the root entity definitions of a workflow and the helpers that replace, add,
     * remove and look them up by name.
     */
    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
        val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(DataAuthoringRootEntityDefinition("Default")),
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Both constraint sets are always empty for this scope.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The metadata holds this instance's rootEntities list; the with* helpers return copies,
         * which build their own metadata from the new list.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.ObjectCollection<DataAuthoringRootEntityDefinition>> = mapOf(
            "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "rootEntities",
                "name",
                types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
                value = this.rootEntities,
            )
        )

        // Root entities indexed by their name.
        @Transient
        private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.DataAuthoringScope"

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the new rootEntities collection set.
         */
        fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(rootEntities)

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the new rootEntities collection set.
         */
        fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(rootEntities.toList())

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the rootEntities collection items whose name matches `rootEntitiesItem.name` replaced by `rootEntitiesItem`.
         */
        fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): DataAuthoringScope = copy(this.rootEntities.map { if(it.name == rootEntitiesItem.name) rootEntitiesItem else it })

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the rootEntities collection item [type] with name set to [name] added to the current collection.
         */
        fun withNewRootEntitiesItem(type: String, name: String): DataAuthoringScope {
            // Names act as the collection key, so a duplicate name throws IllegalStateException;
            // with duplicates, the associateBy index would keep only the last item of that name.
            if(rootEntities.any { it.name == name }) error("Object with key 'name' already exists in this collection")

            // Only the type string listed in the metadata above is accepted; any other type throws
            // IllegalStateException.
            val newItem = when(type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name)
                else -> error("$type: unexpected type for rootEntities")
            }
            // The new item goes at the end, so existing order is kept.
            return copy(rootEntities + newItem)
        }

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the rootEntities collection item with matching name [name] removed.
         */
        fun withoutRootEntitiesItem(name: String): DataAuthoringScope = copy(this.rootEntities.filter { it.name != name })

        /**
         * Returns the rootEntities item named [name] as a [WorkflowDefinition.DataAuthoringRootEntityDefinition].
         */
        fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

        /**
         * Returns rootEntities collection as array of [WorkflowDefinition.DataAuthoringRootEntityDefinition].
         */
        fun getRootEntitiesArray(): Array<DataAuthoringRootEntityDefinition> = rootEntities.toTypedArray()
    }
}
