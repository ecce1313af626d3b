package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
        private val name: String = "",
        private val label: String = labelify(name).orDefault(""),
        private val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
        private val steps: List<Step> = emptyList(),
        private val generalProperties: GeneralProperties = GeneralProperties()
    ) : VersionedModelObject() {
    /**
     * Serialized under "x-spec-version" instead of the property name; every instance reports 1.7.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 7)

    // Random per-instance id, not serialized
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * No custom constraints are declared for this type, internal or external.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values; the fields are private vals, so these entries cannot
     * drift from the getters.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
                    "rootEntities",
                    "name",
                    types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
                    value = rootEntities
            ),
            "steps" to ModelObjectMetadata.Field.ObjectCollection(
                    "steps",
                    "name",
                    types = listOf(
                            "WorkflowDefinition.StartEvent",
                            "WorkflowDefinition.EndEvent",
                            "WorkflowDefinition.UserTask",
                            "WorkflowDefinition.Automation",
                            "WorkflowDefinition.Router",
                            "WorkflowDefinition.ParallelBlock"
                    ),
                    value = steps
            ),
            "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", generalProperties)
    )

    // Root entities and steps indexed by their names
    @Transient
    private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

    /**
     * associateBy keeps the last step for a duplicated name, so a lookup sees only that one while
     * the steps list still holds both.
     */
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    fun getName() = name

    fun getLabel() = label

    fun getRootEntities() = rootEntities

    fun getSteps() = steps

    fun getGeneralProperties() = generalProperties

    /**
     * Hashes the same five constructor fields that equals compares, so equal definitions hash
     * equally; the transient id, metadata and name indexes are left out.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + rootEntities.hashCode()
        result = 31 * result + steps.hashCode()
        result = 31 * result + generalProperties.hashCode()
        return result
    }

    /**
     * Two instances deserialized from the same data compare equal even though each has its own
     * random transient id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkflowDefinition) return false

        if (name != other.name) return false
        if (label != other.label) return false
        if (rootEntities != other.rootEntities) return false
        if (steps != other.steps) return false
        if (generalProperties != other.generalProperties) return false

        return true
    }

    /**
     * The internal constructor keeps instances outside this module to the generated serializer.
     */
    @Serializable
    @SerialName("Automation")
    class Automation internal constructor(
            override val name: String,
            override val position: Point,
            override val label: String,
            override val icon: String?,
            private val type: AutomationType,
            private val integrationJob: ModelObjectRef<Any>?,
            private val submitUserExpression: String?,
            private val transition: AutomationTransition
        ) : Task() {
        /**
         * Per-instance id, excluded from serialization like the workflow's own id.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * icon, integrationJob and submitUserExpression may be null here; the enum choices are
         * given as a lambda, so the set is built only when it is called.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
                "type" to ModelObjectMetadata.Field.EnumValue(
                        "type",
                        type,
                        "AutomationType",
                        { AutomationType.values().toSet() }
                ),
                "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]"),
                "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue(
                        "submitUserExpression",
                        submitUserExpression,
                        LiteralType.String
                ),
                "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition)
        )
    }
}
