package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized data names this type by its serial name, not the class name.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Defaults let decoding omit any field; parameterType falls back to the enum's first entry, so
     * reordering the enum changes it.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.entries.first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef? = null,
        val maxRecordCount: Int? = null,
        val maxChipsPerRow: Int? = null,
    ) : ModelObject()

}
