package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "WorkflowDefinition" is fixed rather than taken from the package, so renaming or
 * moving the class keeps stored data readable. In the nested transition parameters every flag
 * defaults to true, so an omitted flag decodes as supported or required.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: TranslationId? = null,
    override val editionInfo: EditionInfo? = null,
    @Transient
    override val version: Int = 1
) : VersionedModelObject(), Labeled {

    //-----------------------------------------------------------------------
    //  USER TASK TRANSITION CLASS
    //-----------------------------------------------------------------------

    /**
     * Parameters that can be configured on a user task transition.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters constructor(

        val nextTaskAssigneeSupported: Boolean = true,
        val nextTaskAssigneeRequired: Boolean = true,

        val descriptionParamSupported: Boolean = true,

        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = true,

        val priorityParamSupported: Boolean = true,

        val dueDateParamSupported: Boolean = true,
        val dueDateParamRequired: Boolean = true,

        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = true
    ) : ModelObject()
}
