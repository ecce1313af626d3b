package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.StartEventLabelMaybeRequired
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type tag written to serialized data. Renaming it means data already
 * written under the old tag no longer decodes.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {

    /**
     * Transient properties are left out of serialization and must have a default, which is used
     * again on decode.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = null,
        val initiatorRequiredRole: ModelObjectRef<@Contextual String>? = null,
        val defaultPriority: Priority = Priority.NORMAL,
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(null, 0.0, 0.0, emptyList(), ""),
    ) : Step(), Labeled {

        // The label check is delegated to StartEventLabelMaybeRequired under the field name
        // "label".
        private fun validateLabel(fco: ModelObject, path: Path): Any? =
            StartEventLabelMaybeRequired(fco, path).validate(this, "label", label)

        companion object {

            // Startup parameters only apply when the workflow is not started on job completion
            private fun internalStartupParametersEnabled(obj: ModelObject): Any = with(obj as StartEvent) {
                // The startupParameters receiver is not used, so the result depends only on the
                // context type.
                startupParameters.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
            }

            private fun defaultLabel(obj: ModelObject): Any = with(obj as StartEvent) {
                // The label is ignored here, so the result is always the labelified name, even
                // when a label is set.
                label.let { name.labelify() }
            }

            // The required role only applies when the workflow is not started on job completion
            private fun initiatorRequiredRoleEnabled(obj: ModelObject): Any = with(obj as StartEvent) {
                initiatorRequiredRole.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
            }

            private fun computedDefaultPriority(obj: ModelObject): Any = with(obj as StartEvent) {
                // This always yields NORMAL, whatever defaultPriority holds.
                defaultPriority.let { Priority.NORMAL }
            }

            // Startup parameters only apply when the workflow is not started on job completion
            private fun startupParametersEnabled(obj: ModelObject): Any = with(obj as StartEvent) {
                startupParameters.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
            }

        }
    }

    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<Step>?,
        override val labelDistance: Double,
        override val labelOffset: Double,
        override val bendPoints: List<Point>,
        val name: String,
    ) : Transition() {

        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Each custom constraint carries the source text of its check next to the check itself
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "Required",
                        "\n                            it?.isSet() == true\n                        ",
                    ) { _, _ -> toStep.let { it?.isSet() == true } },
                    Constraint.Internal.Custom(
                        "TargetStepCannotBeAStartEvent",
                        "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",
                    ) { fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value) },
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance",
                labelDistance,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 1),
                ),
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 2),
                ),
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 3),
                ),
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 4),
                ),
            ),
        )

        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> (obj as StartEventTransition).name },
        )

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    }

}
