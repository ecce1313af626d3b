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
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(

    val name: String,

    override val label: String
) : VersionedModelObject(), Labeled {

    /**
     * An immutable transition. Every change goes through copy(), and transient metadata and
     * constraints are rebuilt per instance.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<Step>? = null,

        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),

        val name: String = "outgoing".orDefault(""),
        override val label: String? = labelify(name).orDefault("")
    ) : Transition(), Labeled {

        override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        // Copies keep the computed values of this instance.
        override fun _clone() = copy().also {
            // copy() reruns the initializers and would reset both computed-value fields to their
            // defaults. Reassigning them afterwards makes the copy share the source's set and map
            // instances.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * As in _clone, the computed values are carried over after copy(). Every with* method
         * below repeats this, and a new one must do the same.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>) = copy(toStep = toStep).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Returns null both when no reference is set and when the reference has no value.
         */
        override fun getToStepValueOrNull(): Step? = toStep?.value

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * The name is trimmed before storing. The label is not derived again from the new name, so
         * it keeps its current value.
         */
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Returns a copy with the given label, trimmed.
         */
        fun withLabel(label: String) = copy(label = label.trim()).also {
            // Passing an empty string stores "", not null. Only a null label makes the computed
            // value fall back to the name.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * The array is copied into a list, so later changes to the caller's array do not affect
         * this transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * A new array is built on each call, so writing into it leaves bendPoints unchanged.
         */
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values, so it always describes this instance. A copy
         * rebuilds it from its own values. The widthUsage values 0 to 5 follow the field order.
         * The custom constraints read this instance's toStep and ignore the object and path passed
         * in, except to build the start-event check.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep", toStep, "...steps[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "Required",
                        "\n                            it?.isSet() == true\n                        "
                    ) { _: ModelObject, _: Path -> toStep?.isSet() == true },
                    Constraint.Internal.Custom(
                        "TargetStepCannotBeAStartEvent",
                        "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)"
                    ) { fco: ModelObject, path: Path ->
                        TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)
                    }
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(widthUsage = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(widthUsage = 0)
                )
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance", labelDistance, LiteralType.Number,
                setOf(
                    Constraint.Internal.Required
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 1)
                )
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset", labelOffset, LiteralType.Number,
                setOf(
                    Constraint.Internal.Required
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 2)
                )
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name", name, LiteralType.String,
                setOf(
                    Constraint.Internal.Required
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 3)
                )
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label", label, LiteralType.String,
                emptySet(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(widthUsage = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(widthUsage = 4)
                )
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern()
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(expand = false, widthUsage = 5)
                )
            )
        )

        /**
         * This is a var only so that clones can overwrite it with the source's set. The second
         * value falls back to labelify(name) when label is null.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> (obj as? AutomationTransition)?.toStep?.value },
            ComputedValue.Internal { obj -> (obj as? AutomationTransition)?.let { it.label ?: labelify(it.name) } }
        )

        /**
         * This starts empty and is only filled by carrying it over from another instance.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    }

}
