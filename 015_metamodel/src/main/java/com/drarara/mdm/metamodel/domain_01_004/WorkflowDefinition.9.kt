package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
     * The name.
     */
    val name: String,
    val label: String,
    val generalProperties: GeneralProperties,
    val dataScope: DataAuthoringScope,
    val steps: List<Step>,
) : VersionedModelObject() {
    /**
     * The name doubles as the identity of the definition.
     */
    override fun _transientId() = name

    override fun _type() = "WorkflowDefinition"

    override fun _constraints() = _flatten(super._constraints())

    override fun _externalConstraints() = _flatten(super._externalConstraints())

    override fun _fieldsMetadata() = _flatten(
        mapOf(
        "name" to ModelObjectMetadata.Field.Value("name", null, "name"),
        "version" to ModelObjectMetadata.Field.Value("version", null, "version")
    ), super._fieldsMetadata())

    /**
     * The data authoring scope of the workflow definition.
     */
    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
        /**
         * The scope of each root entity. A scope for root entity Default is implicitly defined if
         * no such scope is explicitly set.
         */
        val rootEntities: List<DataAuthoringRootEntityDefinition> = orDefault(listOf(DataAuthoringRootEntityDefinition("Default")),
            listOf(
    )),
    ) : ModelObject() {
        // Every instance, including each copy made by the with methods or by deserialization, gets
        // a fresh random id, so this id cannot match a scope across copies.
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.DataAuthoringScope"

        @Transient
        private val _constraints = emptySet<Constraint.Internal.Custom>()

        override fun _constraints() = _constraints

        @Transient
        private val _externalConstraints = emptySet<Constraint.External.Custom>()

        override fun _externalConstraints() = _externalConstraints

        @Transient
        private val _fieldsMetadata = mapOf("rootEntities" to ModelObjectMetadata.Field.ObjectCollection("rootEntities", "name", types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), value = rootEntities))

        override fun _fieldsMetadata() = _fieldsMetadata

        fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(
            rootEntities = rootEntities
        )

        fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(
            rootEntities = rootEntities.toList()
        )

        /**
         * A converter for the model property.
         */
        val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition> get() = rootEntities.toTypedArray()

        // Replaces each item with the same name and keeps order; if no name matches, the list is
        // unchanged and nothing is added.
        fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): DataAuthoringScope = copy(
            rootEntities = rootEntities.map { item -> if (item.name == rootEntitiesItem.name) rootEntitiesItem else item }
        )

        fun withNewRootEntitiesItem(
            type: String,
            name: String,
        ): DataAuthoringScope {
            // Names are the collection key, so a duplicate is rejected rather than appended.
            if (rootEntities.any { item -> item.name == name }) {
                throw IllegalStateException("Object with key 'name' already exists in this collection")
            }
            // Only the root entity definition type is accepted; any other type string throws.
            val newItem = when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
                    name = name)
                else -> throw IllegalStateException("$type: unexpected type for rootEntities")
            }
            return copy(
                rootEntities = rootEntities.plus(newItem)
            )
        }

        // Drops every item with this name; an unknown name leaves the list as it was.
        fun withoutRootEntitiesItem(name: String): DataAuthoringScope = copy(
            rootEntities = rootEntities.filter { item -> (item.name != name) },
        )

        // Built once per instance; this stays valid because every change returns a copy with its
        // own index. With duplicate names, the last item wins.
        @Transient
        private val rootEntitiesByKey = rootEntities.associateBy { item -> item.name }

        fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]
    }
}
