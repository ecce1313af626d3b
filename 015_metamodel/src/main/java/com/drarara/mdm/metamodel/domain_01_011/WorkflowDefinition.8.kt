package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * SerialName keeps the serialized type name independent of the class's package.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(override val name: String,
                         override val label: String) : VersionedModelObject(), Labeled {

    /**
     * Computed values are not serialized and come back empty after decoding.
     */
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Without a transition in the input, decoding gives one with no target step, zero label
     * distance and offset, and an empty name.
     */
    @Serializable
    @SerialName("Automation")
    class Automation(val type: AutomationType? = null,
                     val transition: AutomationTransition = AutomationTransition(null, 0.0, 0.0, emptyList(), "", null)) : Task()

    @Serializable
    @SerialName("AutomationTransition")
    class AutomationTransition(
        val toStep: ModelObjectRef<Any>?,
        override val labelDistance: Double,
        override val labelOffset: Double,
        override val bendPoints: List<Point>, override val name: String,
        override val label: String?) : Transition(), Labeled {

        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
