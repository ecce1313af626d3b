package com.drarara.mdm.metamodel.domain_01_002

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
    val name: String,
    val layoutMetadata: WorkflowLayoutMetadata? = null,
    val scope: DataAuthoringScope,
    val vars: List<Var> = listOf(),
) : VersionedModelObject() {

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val actionsAccessGroup: Array<SecurityAccessGroup> = orDefault(arrayOf(SecurityAccessGroup.DataStewards), arrayOf()),
        val allowActionsOnAnonymizedEntity: Boolean = false,
        val allowDelete: Boolean = false,
        val allowEdit: Boolean = false,
        val allowForceCreateWithOverride: Boolean = false,
        val allowUpdateUnmergedData: Boolean = false,
        val name: String,
        val updatedDataGroup: DataUpdateWorkflowGroup = orDefault(DataUpdateWorkflowGroup.RESPONSIBLE, DataUpdateWorkflowGroup.OWNER),
        val workflowModel: ZZVersionedModelObject.WorkflowModel = orDefault(ZZVersionedModelObject.WorkflowModel.PrivateData, ZZVersionedModelObject.WorkflowModel.SpecificSharedData),
    ) : ModelObject()

    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
        val rootEntities: List<DataAuthoringRootEntityDefinition> = orDefault(listOf(
                DataAuthoringRootEntityDefinition(
                    name = "Default"
                )), listOf()),
    ) : ModelObject() {

        /**
         * Each instance, including every copy made by a with* method, draws a fresh id. Being
         * transient, it is never serialized, so it does not survive a round trip.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()

        @Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()

        @Transient
        private val _fieldsMetadata = mapOf(
                "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
                        name = "rootEntities",
                        key = "name",
                        allowedTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
                        value = this.rootEntities,
                ),
        )

        // Root entities indexed by their name
        @Transient
        private val rootEntitiesByKey = this.rootEntities.associateBy { it.name }

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.DataAuthoringScope"

        fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) =
            copy(rootEntities = rootEntities)

        fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) =
            withRootEntities(rootEntities.toList())

        /**
         * Replaces every entry whose name matches. If none matches, the list is unchanged and the
         * item is not added.
         */
        fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) =
            withRootEntities(rootEntities.map {
                if (it.name == rootEntitiesItem.name) rootEntitiesItem else it
            })

        /**
         * Throws IllegalStateException if the name is already taken or the type is unknown. The
         * duplicate check runs first, and a new entry gets all defaults and is appended at the
         * end.
         */
        fun withNewRootEntitiesItem(type: String, name: String) =
            if (rootEntities.any { it.name == name }) {
                error("Object with key 'name' already exists in this collection")
            } else when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
                    name = name
                ).let { withRootEntities(rootEntities + it) }
                else -> error("$type: unexpected type for rootEntities")
            }

        /**
         * Drops all entries with that name. An unknown name yields an equal copy.
         */
        fun withoutRootEntitiesItem(name: String) =
            withRootEntities(rootEntities.filterNot { it.name == name })

        /**
         * Reads the map built once at construction, so it returns null for an unknown name. If two
         * entries share a name, associateBy keeps the last one.
         */
        fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]

        fun getRootEntitiesArray() = rootEntities.toTypedArray()

    }

    @Transient
    private val _constraints = setOf<Constraint.Internal.Custom>()

    @Transient
    private val _externalConstraints = setOf<Constraint.External.Custom>()

    /**
     * Values are captured at construction, so "scope.rootEntities" reflects the scope this
     * instance was built with. Replacing the scope through withScope builds a new instance with
     * fresh metadata.
     */
    @Transient
    private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.SimpleProperty(
                    name = "name",
                    key = true,
                    value = this.name,
            ),
            ) + mapOf(
            "scope.rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
                    name = "scope.rootEntities",
                    key = "name",
                    value = this.scope.rootEntities,
                    allowedTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
            ),
    )

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    override fun _constraints() = _constraints

    override fun _externalConstraints() = _externalConstraints

    override fun _fieldsMetadata() = _fieldsMetadata

    override fun _transientId() = _transientId

    override fun _type() = "WorkflowDefinition"

    fun withName(name: String) =
            copy(name = name)

    fun withScope(scope: DataAuthoringScope) =
            copy(scope = scope)

    fun withVars(vars: List<Var>) =
            copy(vars = vars)

    fun withVarsArray(vars: Array<Var>) =
            withVars(vars.toList())

    /**
     * Like withRootEntitiesItem, this replaces matching names only and never appends.
     */
    fun withVarsItem(varsItem: Var) =
            withVars(vars.map {
                if (it.name == varsItem.name) varsItem else it
            })

}
