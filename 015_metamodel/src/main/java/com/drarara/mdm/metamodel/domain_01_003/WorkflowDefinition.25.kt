package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the serialized type name unchanged if this class is renamed or
 * moved.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
	// Transition leaving a user task; every serialized field of it is optional.
	@Serializable
	@SerialName("UserTaskTransition")
	class UserTaskTransition : Transition()

}
