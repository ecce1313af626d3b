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
public class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Defines which parameters are supported or required at process start.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    public data class StartupParametersDefinition(
        /**
         * Defines if the description field is supported.
         */
        public val descriptionParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the comment field is supported.
         */
        public val commentParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the comment field is required.
         */
        public val commentParamRequired: Boolean = false,
        /**
         * Defines if the priority field is supported.
         */
        public val priorityParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the due date field is supported.
         */
        public val dueDateParamSupported: Boolean = false,
        /**
         * Defines if the due date field is required.
         */
        public val dueDateParamRequired: Boolean = false,
        /**
         * Defines if next task assignee field is supported.
         */
        public val nextTaskAssigneeSupported: Boolean = false,
        /**
         * Defines if next task assignee field is required.
         */
        public val nextTaskAssigneeRequired: Boolean = false,
        /**
         * Defines if the attachment field is supported.
         */
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the attachment field is required.
         */
        public val attachmentParamRequired: Boolean = false,
        /**
         * Defines if wait dialog is displayed during process start.
         */
        public val showWaitDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {

        /**
         * Not serialized. After deserialization it is the empty set until something assigns it,
         * and copy() does not carry it either.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        /**
         * Also not serialized, and skipped by copy(). It starts as an empty map on every
         * deserialized instance.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        /**
         * copy() only carries constructor properties, so the transient computed values in the
         * class body are set again by hand. Without these two assignments a clone would start with
         * empty computed values. The clone shares the same set and map instances as the source
         * rather than copies of them.
         */
        override fun _clone(): StartupParametersDefinition =
                copy().also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        /**
         * Each with* method returns a new instance and leaves this one unchanged. It carries the
         * computed values over the same way _clone does. A new with* method must repeat both
         * assignments, or its result silently loses them.
         */
        public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition =
                copy(descriptionParamSupported = descriptionParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition =
                copy(commentParamSupported = commentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition =
                copy(commentParamRequired = commentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition =
                copy(priorityParamSupported = priorityParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition =
                copy(dueDateParamSupported = dueDateParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition =
                copy(dueDateParamRequired = dueDateParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition =
                copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition =
                copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition =
                copy(attachmentParamSupported = attachmentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition =
                copy(attachmentParamRequired = attachmentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withShowWaitDialog(showWaitDialog: Boolean): StartupParametersDefinition =
                copy(showWaitDialog = showWaitDialog).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }
    }

    /**
     * Excluded from serialization, so a deserialized definition starts with no internal computed
     * values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    /**
     * Excluded from serialization, like the set above, so a deserialized definition starts with an
     * empty map.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

}
