package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {

    // Computed Values

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Transient, so a deserialized definition starts with an empty map.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Each Automation built without a transition gets its own new AutomationTransition.
     */
    @Serializable
    @SerialName("Automation")
    class Automation(
        val type: AutomationType? = null,
        val transition: AutomationTransition = AutomationTransition()
    ) : Task()

    /**
     * The label default reads name, so name must stay declared before label; Kotlin evaluates
     * default arguments left to right.
     */
    @Serializable
    @SerialName("AutomationTransition")
    class AutomationTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
        override val label: String? = name.labelify().orDefault("")
    ) : Transition(), Labeled {

        // Transient fields stay out of the serialized form, so a deserialized transition starts
        // with an empty set and map.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")
    }
}
