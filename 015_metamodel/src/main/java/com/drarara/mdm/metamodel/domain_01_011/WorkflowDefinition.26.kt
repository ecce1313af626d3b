package com.drarara.mdm.metamodel.domain_01_011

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

/**
 * Serialized under the "WorkflowDefinition" name; generalProperties has no default and must always
 * be supplied, while the label default is derived from name.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
    val initialStep: ModelObjectRef<Step.Start> = ModelObjectRef.of(),
    val steps: List<Step> = listOf(),
    val transitions: List<Transition> = listOf(),
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy? = RetentionPolicy(),
) : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _type(): String = "WorkflowDefinition"

    /**
     * Each with* method returns a new instance and leaves this one unchanged; retentionDuration
     * defaults to null alongside the FOREVER type.
     */
    @Serializable
    @SerialName("RetentionPolicy")
    data class RetentionPolicy(
        val retentionType: RetentionType = orDefault(RetentionType.FOREVER, RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = orDefault(RetentionTimeUnit.DAYS, RetentionTimeUnit.values().first()),
    ) : ModelObject() {
        /**
         * Not a constructor property, so neither serialization nor copy() carries it over.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Nested type names are prefixed with the outer class name, unlike the shorter SerialName.
         */
        override fun _type(): String = "WorkflowDefinition.RetentionPolicy"

        // Copies keep the computed values of the original
        override fun _clone(): RetentionPolicy =
            copy().also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        /**
         * data class copy() carries only primary-constructor properties, so each with* method
         * reassigns the computed values; otherwise the new instance would start with an empty set
         * and map.
         */
        fun withRetentionType(retentionType: RetentionType): RetentionPolicy =
            copy(retentionType = retentionType).also{
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        fun withRetentionDuration(retentionDuration: Int): RetentionPolicy =
            copy(retentionDuration = retentionDuration).also{
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy =
            copy(retentionTimeUnit = retentionTimeUnit).also{
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

    }

    /**
     * A Transition subtype that may carry a condition; toStep defaults to null.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        val name: String = "",
        override val label: String = orDefault(labelify(name), ""),
        val condition: String? = null,
    ) : Transition(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Route"

        /**
         * An argument-less copy() still drops the transient computed values, so they are
         * reassigned here just as in RetentionPolicy.
         */
        override fun _clone(): Route =
            copy(

            ).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

    }

}
