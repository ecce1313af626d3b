package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    /**
     * An empty companion lets extension functions be declared on WorkflowDefinition.Companion.
     */
    companion object;

    /**
     * Computed values are not serialized, so a decoded instance starts with them empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /*
     * Describes which parameters a user task transition supports or requires.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
    ): ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Returns a new instance with just this flag changed and leaves this one untouched.
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters {
            val copy = this.copy(attachmentParamSupported = attachmentParamSupported)
            // copy() only copies constructor properties, so without these two assignments the
            // computed values held in body fields would reset to empty on the copy.
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters {
            val copy = this.copy(attachmentParamRequired = attachmentParamRequired)
            // Carries the computed values over for the same reason as in
            // withAttachmentParamSupported.
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

    }

}
