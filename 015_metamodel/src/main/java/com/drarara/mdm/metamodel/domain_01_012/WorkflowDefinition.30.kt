package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name fixes the type name written for polymorphic serialization, so renaming or moving
 * the class does not change stored data.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {
    /**
     * Transient fields are left out of serialized output and come back empty after decoding, so
     * computed values must be rebuilt after load.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Start event step, with its position, label, priority and startup settings.
    @Serializable
    @SerialName("StartEvent")
    class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = labelify(name).orDefault(""),
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled {
        // Kept separate from the enclosing definition's computed values; also reset to empty on
        // decoding.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
