package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Describes a workflow model.
 * @property name The name of the workflow model.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
) : VersionedModelObject(), Labeled {

    /**
     * Transition from a parallel block to another step.
     * @property toStep The target step.
     * @property labelDistance The optional label distance of the style.
     * @property labelOffset The optional label offset of the style
     * @property bendPoints The optional bendpoints of the style, used to define the route of the transition.
     * @property name Name of the transition.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
    ) : Transition() {

        /**
         * Recomputed on every construction, so each copy, clone or with* result gets a new id.
         * Being transient, it is never serialized.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom constraints at object level. Per-field checks live in _fieldsMetadata.
         */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Per-field validation constraints and UI layout for the "main" and "side" locations.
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
                    ) { _, _ -> toStep?.isSet() == true },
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
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 1),
                ),
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
                ),
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 3),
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
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 4),
                ),
            ),
        )

        /**
         * The default is a single computed value that returns its input unchanged. Being
         * transient, it is reset to this default after deserialization.
         */
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> =
            setOf(ComputedValue.Internal { obj -> obj })
            /**
             * Only this class's copy helpers may replace it, so computed values follow an object
             * through its derived copies.
             */
            private set

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
            /**
             * Only this class's copy helpers reassign it, carrying the original's external values
             * forward.
             */
            private set

        /**
         * No custom UI component is supplied for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        // Copies keep the computed values of the original.
        override fun _clone(): ParallelBlockTransition = copy().apply {
            // copy() runs the property initializers again, so the transient computed values would
            // fall back to their defaults. They are reassigned here so the clone keeps the
            // original's.
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        /**
         * Going through copy() rebuilds _fieldsMetadata, so the Required and
         * TargetStepCannotBeAStartEvent checks see the new toStep rather than the old one.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>): ParallelBlockTransition = copy(toStep = toStep).apply {
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        /**
         * Null whenever toStep is null.
         */
        override val toStepValueOrNull: Step?
            get() = toStep?.value

        /**
         * The distance is stored as given, with no range check in this method.
         */
        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition =
            copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * The offset is stored as given, with no range check in this method.
         */
        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition =
            copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * Only this setter trims the name, and the constructor stores it unchanged. For example, "
         * join " becomes "join".
         */
        fun withName(name: String): ParallelBlockTransition = copy(name = name.trim()).apply {
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * toList() snapshots the array, so later writes to the caller's array do not reach this
         * transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * Builds a new array on each read, so writing into it never changes bendPoints.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }
}
