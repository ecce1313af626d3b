package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class path, identifies this type in encoded data.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * equals, hashCode and copy use only the constructor flags, so two instances with different
     * computed values still compare equal.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    public data class UserTaskTransitionParameters(
        public val nextTaskAssigneeSupported: Boolean = false,
        public val nextTaskAssigneeRequired: Boolean = false,
        public val descriptionParamSupported: Boolean = false,
        public val commentParamSupported: Boolean = true.orDefault(false),
        public val commentParamRequired: Boolean = false,
        public val priorityParamSupported: Boolean = false,
        public val dueDateParamSupported: Boolean = false,
        public val dueDateParamRequired: Boolean = false,
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        public val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {
        // Computed values are not serialized; the with* helpers carry them over to the copy.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // copy() on a data class copies only constructor properties, so body-declared fields would
        // reset to empty without these reassignments. The copy shares the same set and map
        // instances as the original.
        public fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters =
            copy(dueDateParamRequired = dueDateParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamSupported = attachmentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamRequired = attachmentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }
}
