package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized form, so renaming
 * the class keeps existing data readable while changing this string does not.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Workflow Definition starup parameters
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        /**
         * ⓘ If true the description parameter is supported
         */
        val descriptionParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the comment parameter is supported
         */
        val commentParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the comment parameter is required
         */
        val commentParamRequired: Boolean = false,
        /**
         * ⓘ If true the priority parameter is supported
         */
        val priorityParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the due date parameter is supported
         */
        val dueDateParamSupported: Boolean = false,
        /**
         * ⓘ If true the due date parameter is required
         */
        val dueDateParamRequired: Boolean = false,
        /**
         * ⓘ If true the next task assignee is supported
         */
        val nextTaskAssigneeSupported: Boolean = false,
        /**
         * ⓘ If true the next task assignee is required
         */
        val nextTaskAssigneeRequired: Boolean = false,
        /**
         * ⓘ If true the attachment parameter is supported
         */
        val attachmentParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the attachment parameter is required
         */
        val attachmentParamRequired: Boolean = false,
        /**
         * ⓘ If true the wait dialog is displayed
         */
        val showWaitDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {
        // Declared in the class body, so data-class equals, hashCode, toString and copy ignore it.
        // Two instances with the same flags compare equal even when their computed values differ.
        @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        // Transient like the set above, so after deserialization this map is always empty, never
        // null.
        @Transient private var _externalComputedValues: Map<String, ComputedValue.External> =
                emptyMap()

        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"
        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing =
                error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing =
                error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        // Returns a fresh instance with the same flags and the same computed-value references,
        // leaving this one unchanged.
        override fun _clone(): StartupParametersDefinition =
                copy().also {
                    // copy() rebuilds only the constructor properties and leaves body properties
                    // at their initializers, so both computed-value fields would come back empty
                    // unless they are reassigned here. The new instance shares the same Set and
                    // Map references as this one.
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        // Each with* method below returns a modified copy and never mutates the receiver. It
        // carries both computed-value fields over, because copy() alone would drop them.
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) =
                copy(descriptionParamSupported = descriptionParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withCommentParamSupported(commentParamSupported: Boolean) =
                copy(commentParamSupported = commentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withCommentParamRequired(commentParamRequired: Boolean) =
                copy(commentParamRequired = commentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withPriorityParamSupported(priorityParamSupported: Boolean) =
                copy(priorityParamSupported = priorityParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) =
                copy(dueDateParamSupported = dueDateParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) =
                copy(dueDateParamRequired = dueDateParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) =
                copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) =
                copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) =
                copy(attachmentParamSupported = attachmentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) =
                copy(attachmentParamRequired = attachmentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        // Any flag added to the constructor needs its own with* method that carries over the
        // computed values the same way, or the new method will silently lose them.
        fun withShowWaitDialog(showWaitDialog: Boolean) =
                copy(showWaitDialog = showWaitDialog).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }
    }
}
