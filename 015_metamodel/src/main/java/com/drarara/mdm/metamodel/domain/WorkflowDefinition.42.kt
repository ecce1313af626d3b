package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val id: String,
    val label: String,
    val entity: ModelObjectRef,
    val steps: List<ModelObject>,
    val transitions: List<ModelObject>,
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
    val notifications: WorkflowNotifications
) : VersionedModelObject(), Labeled {

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    /**
     * A var so that _clone, withX and withY can carry computed values onto a copy.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Point")
    data class Point(val x: Double = 0.0, val y: Double = 0.0) : ModelObject() {

        // Random in-memory identity of this instance; not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor's x and y, so it always matches them: both fields are
        // Required numbers, x first (orderIndex 0) and y second (orderIndex 1) in both "main" and
        // "side".
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue(
                id = "x",
                currentValue = x,
                type = LiteralType.Number,
                constraints = setOf(Constraint.Internal.Required),
                literalValuesSuggestions = emptySet(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(orderIndex = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(orderIndex = 0)
                )
            ),
            "y" to ModelObjectMetadata.Field.LiteralValue(
                id = "y",
                currentValue = y,
                type = LiteralType.Number,
                constraints = setOf(Constraint.Internal.Required),
                literalValuesSuggestions = emptySet(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(orderIndex = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(orderIndex = 1)
                )
            )
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        // A Point has no UI component at any location.
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        // This type name differs from the serial name "Point".
        override fun _type(): String = "WorkflowDefinition.Point"

        // Copies keep the computed values of the original
        override fun _clone(): Point = copy().apply {
            // copy() reruns every @Transient initializer, so these two fields would start empty
            // without this; constraints and metadata are rebuilt instead.
            _externalComputedValues = this@Point._externalComputedValues
            _internalComputedValues = this@Point._internalComputedValues
        }

        // The copy gets metadata rebuilt for the new x and a fresh transient id, while computed
        // values carry over as in _clone.
        fun withX(x: Double): Point = copy(x = x).apply {
            _externalComputedValues = this@Point._externalComputedValues
            _internalComputedValues = this@Point._internalComputedValues
        }

        fun withY(y: Double): Point = copy(y = y).apply {
            _externalComputedValues = this@Point._externalComputedValues
            _internalComputedValues = this@Point._internalComputedValues
        }
    }

    /**
     * Keeps only the defaults: no custom constraints, no field metadata and no computed values.
     */
    @Serializable
    @SerialName("RetentionPolicy")
    data class RetentionPolicy(
        val retentionType: RetentionType,
        val retentionDuration: Int?,
        val retentionTimeUnit: RetentionTimeUnit
    ) : ModelObject() {

        /**
         * Each instance, including every copy, draws a new random id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
