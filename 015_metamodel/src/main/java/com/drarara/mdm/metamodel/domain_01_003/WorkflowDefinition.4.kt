package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {

    /**
     * Serial name is fixed, so renaming or moving this class leaves serialized data readable.
     */
    @Serializable
    @SerialName("Automation")
    public class Automation(
        private val type: AutomationType
    ) : Task()
}
