package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serial names fix the serialized type names, so renaming or moving these classes keeps the
 * format.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject {
    @Serializable
    @SerialName("StartEvent")
    class StartEvent : Event {
        private val transition : StartEventTransition
        constructor(transition : StartEventTransition) {
            this.transition = transition
        }
    }
}
