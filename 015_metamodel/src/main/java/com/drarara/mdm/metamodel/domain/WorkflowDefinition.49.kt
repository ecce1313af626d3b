package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the discriminator "WorkflowDefinition". When no label is given, it is derived
 * from name with labelify, and falls back to "" if that yields nothing.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject(), Labeled {

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    /**
     * Declared var, unlike the other transient fields, so that copies can be handed the source
     * instance's set after construction.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Has no own properties, so it carries no per-instance data beyond what Step holds.
     */
    @Serializable
    @SerialName("Router")
    class Router : Step(), Labeled

    /**
     * Entry node of a workflow. Field metadata and computed values are rebuilt from the
     * constructor arguments on every copy().
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = labelify(name).orDefault(""),
        val initiatorRequiredRole: ModelObjectRef<String>? = null,
        val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Captures the property values and the startup context type at construction. A with* call
         * therefore yields fresh metadata, for example updated visibility after
         * withStartupContext.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Custom(
                        "StartEventLabelMaybeRequired",
                        "fco, path -> StartEventLabelMaybeRequired(fco, path).validate(this, \"label\", label)",
                    ) { fco, path -> StartEventLabelMaybeRequired(fco, path).validate(this, "label", label) }
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            // The initiator role only applies when the workflow is not started by a job
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
                "initiatorRequiredRole",
                initiatorRequiredRole,
                "//role:roles[*]",
                setOf(Constraint.Internal.Reference),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 2,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 2,
                    ),
                ),
            ),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
                "defaultPriority",
                defaultPriority,
                "Priority",
                { Priority.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(Priority.values().toSet()),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(hidden = false, order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(hidden = false, order = 4),
                ),
            ),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue(
                "startupContext",
                startupContext,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 5),
                ),
            ),
            // The startup parameters only apply when the workflow is not started by a job
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue(
                "startupParameters",
                startupParameters,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 6,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = startupContext.contextType != StartupContextType.START_ON_JOB_COMPLETION,
                        order = 6,
                    ),
                ),
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue(
                "transition",
                transition,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 7),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 7),
                ),
            ),
        )

        /**
         * Each entry receives the object as a StartEvent and returns either the same instance or a
         * corrected copy. setOf keeps insertion order.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                // Starting on job completion makes the initiator role field invisible, so any
                // stored role is dropped to match.
                if (event.startupContext.contextType == StartupContextType.START_ON_JOB_COMPLETION) {
                    event.copy(initiatorRequiredRole = null)
                } else {
                    event
                }
            },
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                if (event.startupContext.contextType == StartupContextType.START_ON_JOB_COMPLETION) {
                    // The parameters are reset to an empty default rather than null, because the
                    // field is non-nullable and Required.
                    event.copy(startupParameters = StartupParametersDefinition())
                } else {
                    event
                }
            },
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                // Null, "" and whitespace-only labels all count as missing and are rebuilt from
                // name.
                if (event.label.isNullOrBlank()) {
                    event.copy(label = labelify(event.name).orDefault(""))
                } else {
                    event
                }
            },
            ComputedValue.Internal { obj ->
                val event = obj as StartEvent
                // Applied unconditionally. For example, " Start " becomes "Start", and an
                // already-trimmed name is copied unchanged.
                event.copy(name = event.name.trim())
            },
        )

        /**
         * Declared var so the apply blocks below can carry the source's map into copies.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * A null result means no custom UI component at any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Qualified with the outer type, matching the nesting in WorkflowDefinition.
         */
        override fun _type(): String = "WorkflowDefinition.StartEvent"

        /**
         * copy() resets both computed-value vars to their initializers. Reassigning them keeps any
         * sets that were replaced on this instance.
         */
        override fun _clone(): StartEvent = copy().apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * The name is trimmed here as well as in the computed value, so the stored name never
         * keeps surrounding spaces.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Trimming can leave "", for example from "   ". The label computed value then refills it
         * from name.
         */
        fun withLabel(label: String): StartEvent = copy(label = label.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Accepts only a non-null role. A role is cleared by the job-completion computed value.
         */
        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<String>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * Null when no role reference is set.
         */
        val initiatorRequiredRoleValueOrNull: String?
            get() = initiatorRequiredRole?.value

        fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        override fun withPosition(position: Point): StartEvent = copy(position = position).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Switching to START_ON_JOB_COMPLETION changes field visibility in the rebuilt metadata.
         * The stored role and parameters stay until the computed values run.
         */
        fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }
    }
}
