package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "WorkflowDefinition", so stored data stays readable only while this
 * name is kept, even if the class is renamed.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Flags for which parameters a user task transition accepts. Equality and hashCode come only
     * from these ten constructor flags, so two instances that differ only in computed values
     * compare equal.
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
        val attachmentParamRequired: Boolean = false
    ): ModelObject() {

        /**
         * Empty after deserialization or a plain copy() until the private fields are assigned.
         */
        override val internalComputedValues: Set<ComputedValue.Internal>
            get() = this._internalComputedValues
        override val externalComputedValues: Map<String, ComputedValue.External?>
            get() = this._externalComputedValues

        // Not serialized; the with* methods carry them over to the copy.
        @kotlinx.serialization.Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @kotlinx.serialization.Transient
        private var _externalComputedValues: Map<String, ComputedValue.External?> = emptyMap()

        /**
         * copy() goes through the primary constructor and resets the transient fields to empty, so
         * every with* method reassigns them from this instance. The copy shares the same set and
         * map references rather than duplicates. Any new with* method must repeat this, or it
         * silently drops computed values.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters {
            return copy(nextTaskAssigneeSupported=nextTaskAssigneeSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters {
            return copy(nextTaskAssigneeRequired=nextTaskAssigneeRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(descriptionParamSupported=descriptionParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(commentParamSupported=commentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters {
            return copy(commentParamRequired=commentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(priorityParamSupported=priorityParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(dueDateParamSupported=dueDateParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters {
            return copy(dueDateParamRequired=dueDateParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(attachmentParamSupported=attachmentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters {
            return copy(attachmentParamRequired=attachmentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

    }

    @Transient
    override val modelVersionOnInitialization = 9

    override val internalComputedValues: Set<ComputedValue.Internal>
        get() = this._internalComputedValues
    override val externalComputedValues: Map<String, ComputedValue.External?>
        get() = this._externalComputedValues

    /**
     * Unlike the nested class, these start unset. Reading internalComputedValues or
     * externalComputedValues before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

    private lateinit var _externalComputedValues: Map<String, ComputedValue.External?>

}
