package com.drarara.mdm.metamodel.domain_01_011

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
 * The serial name is the type name written into serialized models, so renaming it stops previously
 * stored workflow definitions from being read back.
 */
@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), "")
) : VersionedModelObject(), Labeled {

    /**
     * Transient fields are neither written nor read during serialization, so kotlinx requires this
     * default; a deserialized definition starts with no computed values.
     */
    @Transient
    private var _internalComputedValues = emptySet<ComputedValue.Internal>()

    @Transient
    private var _externalComputedValues = emptyMap<String, ComputedValue.External>()

    /**
     * Start event: the step that begins the flow.
     */
    @SerialName("StartEvent")
    @Serializable
    class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = orDefault(labelify(name),""),
        /**
         * Initiator required role. Optional.
         */
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        /**
         * Default priority of the instances - Default: Normal.
         */
        val defaultPriority: Priority = orDefault(Priority.NORMAL,Priority.values().first()),
        /**
         * Context passed at startup time.
         */
        val startupContext: StartupContext = StartupContext(),
        /**
         * Parameters of the flow start.
         */
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),

        val transition: StartEventTransition = StartEventTransition()
    ) : Step(), Labeled {

        // StartEvent is a nested, not inner, class, so these fields are its own and separate from
        // the enclosing definition's.
        @Transient
        private var _internalComputedValues = emptySet<ComputedValue.Internal>()

        @Transient
        private var _externalComputedValues = emptyMap<String, ComputedValue.External>()

    }

}
