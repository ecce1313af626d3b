package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    override val label: String
) :
    VersionedModelObject(),
    Labeled
    {
    // Not serialized; carried over to copies explicitly
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    // Keyed by String and transient like the internal set, so it is empty after deserialization.
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    @Serializable
    @SerialName("RetentionPolicy")

    data class RetentionPolicy(
        val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first())
    ) : ModelObject() {
        // These overrides throw IllegalStateException on every call, so a RetentionPolicy cannot
        // be asked for constraints, metadata, computed values, a transient id or a UI component.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // The type key includes the enclosing class name, unlike the "RetentionPolicy" serial
        // name.
        override fun _type(): String = "WorkflowDefinition.RetentionPolicy"

        // copy() only copies constructor properties, so the transient computed values are
        // reassigned from the original. Without this the new policy would start with empty
        // computed values. The other with* methods follow the same rule.
        fun withRetentionType(retentionType: RetentionType): RetentionPolicy {
            val org = this
            return this.copy(retentionType = retentionType).apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        fun withRetentionDuration(retentionDuration: Int): RetentionPolicy {
            val org = this
            return this.copy(retentionDuration = retentionDuration).apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy {
            val org = this
            return this.copy(retentionTimeUnit = retentionTimeUnit).apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        // Same carry-over as the with* methods; a bare copy() would reset both computed-value
        // fields to empty.
        override fun _clone(): RetentionPolicy {
            val org = this
            return this.copy().apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        // Being @Transient, these start empty after deserialization and must be carried over by
        // hand on copy.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }

    // label defaults from name only at construction; copy(name = ...) keeps the old label, because
    // copy passes the current label explicitly.
    @Serializable
    @SerialName("Route")

    data class Route(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val condition: String? = null
    ) : Transition(), Labeled {
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }

}
