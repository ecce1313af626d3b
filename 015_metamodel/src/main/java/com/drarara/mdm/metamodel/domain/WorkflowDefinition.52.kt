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
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition public constructor(
    public override val name: String,
) : VersionedModelObject(), Labeled {
    /**
     * Assigned outside the constructor. Reading any of these before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _constraints: Set<Constraint.Internal.Custom>

    private lateinit var _externalConstraints: Set<Constraint.External.Custom>

    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    private lateinit var _transientId: String

    @Serializable
    @SerialName("StartEventTransition")
    public data class StartEventTransition(
        public override val toStep: ModelObjectRef<Step>? = null,
        public override val labelDistance: Double = orDefault(0.5, 0.0).toDouble(),
        public override val labelOffset: Double = 0.0,
        public override val bendPoints: List<Point> = emptyList(),
        /**
         * The name of the transition.
         */
        public val name: String = orDefault("outgoing", ""),
    ) : Transition() {
        /**
         * Random bytes decoded as UTF-8 and regenerated on every construction, so each copy and
         * each deserialized instance gets a new id. It is never written to or read from the
         * serialized form.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once per instance from the constructor values. The constraint lambdas capture this
         * instance's toStep, so a changed step needs a new copy, not a mutation. "Required" passes
         * only when toStep is non-null and isSet() is true. Ranks 0 to 4 give the same field order
         * in both "main" and "side".
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf("toStep" to ModelObjectMetadata.Field.Reference(
                    "toStep",
                    toStep,
                    "...steps[*]",
                    setOf(
                        Constraint.Internal.Reference,
                        Constraint.Internal.Custom(
                            "Required",
                            "\n                            it?.isSet() == true\n                        ",
                            { fco: ModelObject, path: Path -> toStep.let { it?.isSet() ?: false } }
                        ),
                        Constraint.Internal.Custom(
                            "TargetStepCannotBeAStartEvent",
                            "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",
                            { fco: ModelObject, path: Path ->
                                TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)
                            }
                        )
                    ),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(rank = 0), "side" to ModelObjectMetadata.Field.UIOptions(rank = 0))
                ), "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                    "labelDistance",
                    labelDistance,
                    LiteralType.Number,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 1), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 1))
                ), "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                    "labelOffset",
                    labelOffset,
                    LiteralType.Number,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 2), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 2))
                ), "name" to ModelObjectMetadata.Field.LiteralValue(
                    "name",
                    name,
                    LiteralType.String,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 3), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 3))
                ), "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                    "bendPoints",
                    null,
                    null,
                    listOf("WorkflowDefinition.Point"),
                    bendPoints,
                    setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()),
                    emptySet(),
                    mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 4), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, rank = 4))
                ))

        /**
         * Always yields "outgoing"; the current name is read but not used. Declared var so the
         * with* methods and _clone can carry it into copies.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> =
                setOf(ComputedValue.Internal { obj: ModelObject ->
                    (obj as StartEventTransition).run { name.let { "outgoing" } }
                })

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        public override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        public override fun _transientId(): String {
            return _transientId
        }

        /**
         * No UI component for any location.
         */
        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        /**
         * Qualified with the outer class name, the same form "WorkflowDefinition.Point" uses in
         * the bendPoints metadata.
         */
        public override fun _type(): String {
            return "WorkflowDefinition.StartEventTransition"
        }

        /**
         * copy() reruns every property initializer, which rebuilds the id, the constraints and the
         * field metadata from the copied values. The computed-value vars would fall back to their
         * defaults, so they are carried over from this instance by hand.
         */
        public override fun _clone(): StartEventTransition {
            return copy().apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }
        /**
         * Takes a non-null reference, so a step cannot be cleared through this method. Like every
         * with* method, it returns a new instance and leaves this one unchanged.
         */
        public override fun withToStep(toStep: ModelObjectRef<Step>): StartEventTransition {
            return copy(toStep = toStep).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        public override fun getToStepValueOrNull(): Step? {
            return toStep?.value
        }

        public override fun withLabelDistance(labelDistance: Double): StartEventTransition {
            return copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        public override fun withLabelOffset(labelOffset: Double): StartEventTransition {
            return copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        /**
         * Only the name is trimmed on the way in; "  a " is stored as "a". Every other with*
         * method stores its argument unchanged.
         */
        public fun withName(name: String): StartEventTransition {
            return copy(name = name.trim()).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        public override fun withBendPoints(bendPoints: List<Point>): StartEventTransition {
            return copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        /**
         * The array is copied into a list, so later writes to the caller's array do not reach this
         * transition.
         */
        public override fun withBendPointsArray(bendPoints: Array<out Point>): StartEventTransition {
            return copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@StartEventTransition._externalComputedValues
                _internalComputedValues = this@StartEventTransition._internalComputedValues
            }
        }

        /**
         * Returns a fresh array on each call; writing to it leaves bendPoints unchanged.
         */
        public override fun getBendPointsArray(): Array<out Point> {
            return bendPoints.toTypedArray()
        }
    }

}
