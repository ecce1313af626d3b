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
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label default is computed from name only when label is omitted. copy(name = ...) keeps the
 * existing label, because copy passes the current label through.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(), Labeled {

    /**
     * A data class compares and hashes only its primary constructor properties. The random
     * _transientId and the other body fields therefore never affect equals, hashCode or copy.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = orDefault(labelify(name), ""),
        val initiatorRequiredRole: ModelObjectRef<String>? = null,
        val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled {
        // Per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * This map is built once, from the property values at construction time. Since every
         * property is a val, copy() produces a new instance with fresh metadata. Main and side use
         * the same order values, 0 through 7. The string beside the label constraint repeats its
         * lambda as text and must be edited together with it.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = label,
                type = LiteralType.String,
                constraints = setOf(
                    Constraint.Internal.Custom(
                        "StartEventLabelMaybeRequired",
                        "fco, path -> StartEventLabelMaybeRequired(fco, path).validate(this, \"label\", label)",
                    ) { fco: ModelObject, path: Path ->
                        StartEventLabelMaybeRequired(fco, path).validate(this, "label", label)
                    }
                ),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
                name = "initiatorRequiredRole",
                value = initiatorRequiredRole,
                targetPath = "//role:roles[*]",
                constraints = setOf(Constraint.Internal.Reference),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION, order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION, order = 2),
                ),
            ),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
                name = "defaultPriority",
                value = defaultPriority,
                enumName = "Priority",
                options = { Priority.values().toSet() },
                constraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(Priority.values().toSet()),
                ),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = position,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = false, order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = false, order = 4),
                ),
            ),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue(
                name = "startupContext",
                value = startupContext,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 5),
                ),
            ),
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue(
                name = "startupParameters",
                value = startupParameters,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION, order = 6),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION, order = 6),
                ),
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue(
                name = "transition",
                value = transition,
                constraints = setOf(Constraint.Internal.Required),
                externalConstraints = emptySet(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 7),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 7),
                ),
            ),
        )

        /**
         * Each entry casts its argument to StartEvent, so passing any other ModelObject throws
         * ClassCastException. The first entry returns labelify(name) and the third returns
         * Priority.NORMAL, which are the same expressions used as constructor defaults.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj: ModelObject ->
                (obj as StartEvent).run { label.let { labelify(name) } }
            },
            ComputedValue.Internal { obj: ModelObject ->
                (obj as StartEvent).run {
                    // The let discards initiatorRequiredRole and yields a Boolean: true unless the
                    // context type is START_ON_JOB_COMPLETION. This is the same test that sets the
                    // field's visible flag in _fieldsMetadata, so change both together.
                    initiatorRequiredRole.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
                }
            },
            ComputedValue.Internal { obj: ModelObject ->
                (obj as StartEvent).run { defaultPriority.let { Priority.NORMAL } }
            },
            ComputedValue.Internal { obj: ModelObject ->
                (obj as StartEvent).run {
                    // The receiver is ignored here as well. The result is the same
                    // START_ON_JOB_COMPLETION test that hides startupParameters in
                    // _fieldsMetadata.
                    startupParameters.let { startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION }
                }
            },
        )

        /**
         * Transient and empty here, so decoding an instance always starts with no external
         * computed values.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

}
