package com.drarara.mdm.metamodel.domain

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
     * Transient, so the computed values are never serialized and start out empty after
     * deserialization.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Parameters of a user task transition: which optional inputs a transition supports or requires.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        private val nextTaskAssigneeSupported: Boolean = false,

        private val nextTaskAssigneeRequired: Boolean = false,

        private val descriptionParamSupported: Boolean = false,

        private val commentParamSupported: Boolean = true.orDefault(false),

        private val commentParamRequired: Boolean = false,

        private val priorityParamSupported: Boolean = false,

        private val dueDateParamSupported: Boolean = false,

        private val dueDateParamRequired: Boolean = false,

        private val attachmentParamSupported: Boolean = true.orDefault(false),

        private val attachmentParamRequired: Boolean = false,
        ) : ModelObject() {

        // Declared in the body rather than the constructor, so equals, hashCode, toString and copy
        // ignore these values, and two instances that differ only here are equal.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        // A map keyed by name; it stays empty unless something assigns it.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * indicates if a task transition should support the "due date" parameter or not
         *
         * default false
         */
        // The copy keeps the computed values of this instance.
        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)
            .apply {
                // copy() only carries constructor properties, so without these two assignments the
                // new instance would have empty computed values.
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                // The new instance refers to the same set and map as this one rather than to
                // duplicates.
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates if a task transition  _requires_ the "due date" parameter or not
         *
         * default false
         */
        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)
            .apply {
                // Every with* method has to carry the computed values across in the same way.
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates that a task transition should support the "attachment" parameter or not
         *
         * default true
         */
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)
            .apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

        /**
         * indicates that a task transition _requires_ the "attachment" parameter or not
         *
         * default false
         */
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)
            .apply {
                _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
                _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
            }

    }
}
