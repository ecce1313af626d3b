package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val label: String,
    val description: String?,
    val workflowCategory: String,
    val version: String,
    val versionDate: String,
    val startupContexts: SetComposition<StartupContext>,
    val steps: SetComposition<Step>,
    val transitions: SetComposition<Transition>,
    val workflowDefinitionGroup: ModelObjectRef<WorkflowDefinitionGroup>?,
    val diagramId: String
) : VersionedModelObject() {
    @SerialName("StartupContext")
    @Serializable
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null
    ) : ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values. The with* methods return copies, so each copy
         * gets metadata for its own values.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue(
                "contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }
            ),
            "authoredEntity" to ModelObjectMetadata.Field.Reference(
                "authoredEntity", authoredEntity, "//mda:entities[*]"
            ),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue(
                "conditionOnSelection", conditionOnSelection, LiteralType.String
            ),
            "toParentReference" to ModelObjectMetadata.Field.Reference(
                "toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"
            ),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue(
                "conditionOnParent", conditionOnParent, LiteralType.String
            )
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _transientId() = _transientId

        /**
         * The type key is qualified with the outer class, unlike the serial name "StartupContext".
         */
        override fun _type() = "WorkflowDefinition.StartupContext"

        fun withContextType(contextType: StartupContextType) = copy(contextType = contextType)

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) = copy(authoredEntity = authoredEntity)

        /**
         * Only this setter trims its argument; the other setters store theirs unchanged.
         */
        fun withConditionOnSelection(conditionOnSelection: String) = copy(conditionOnSelection = conditionOnSelection.trim())

    }

    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        val name: String = "",
        val label: String = name.labelify().orDefault(""),
        val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val labelDistance: Double = 0.5.orDefault(0.0),
        val labelOffset: Double = 0.0,
        val bendPoints: List<Point> = emptyList()
    ) : Transition() {
        /**
         * As in StartupContext, this is a fresh, non-serialized id for each instance, ignored by
         * equals.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints
            )
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.StartEventTransition"

    }

}
