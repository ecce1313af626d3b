package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
    val entity: ModelObjectRef,
    val steps: List<ModelObject>,
    val transitions: List<ModelObject>,
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized and lateinit, so after decoding, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

    @Transient
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    // ---------------------------------------------------------------------
    // Nested class: Point
    // ---------------------------------------------------------------------
    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Double = 0.0,
        val y: Double = 0.0,
    ) : ModelObject() {

        // Transient fields are skipped by serialization, so a decoded Point starts with these
        // empty defaults.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _externalConstraints(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _fieldsMetadata(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _externalComputedValues(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _transientId(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _uiComponent(location: String): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Point"

        // copy() only copies constructor properties, so the transient computed values would fall
        // back to empty; they are reassigned here, and the clone shares the same set and map
        // instances.
        override fun _clone(): Point = copy().also {
            it._internalComputedValues =
                this@Point._internalComputedValues
            it._externalComputedValues =
                this@Point._externalComputedValues
        }

        // Returns a new Point and leaves this one unchanged; computed values carry over as in
        // _clone.
        fun withX(x: Double): Point = copy(x = x).also {
            it._internalComputedValues = this@Point._internalComputedValues
            it._externalComputedValues = this@Point._externalComputedValues
        }

        // Same as withX, for the y coordinate.
        fun withY(y: Double): Point = copy(y = y).also {
            it._internalComputedValues = this@Point._internalComputedValues
            it._externalComputedValues = this@Point._externalComputedValues
        }

        companion object
    }

    companion object
}
