package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    /**
     * The parameters definition of the workflow.
     */
    val startupParametersDefinition: StartupParametersDefinition,
    /**
     * The display order of this workflow definition (from 0 to n). Used as a default
     * order for listing workflows definition in the UI.
     */
    val displayOrder: Int,
) : VersionedModelObject(), Labeled {
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    /**
     * Each Required flag is documented as needing its Supported flag to be true. Each with method
     * changes one flag only, so a caller turning on a Required flag must also turn on the matching
     * Supported flag.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        /**
         * true if the edition of a description field is supported.
         */
        val descriptionParamSupported: Boolean = true,
        /**
         * true if the edition of the comment field is supported.
         * Should be true when commentParamRequired is true.
         */
        val commentParamSupported: Boolean = true,
        /**
         * true if the comment field edition is required.
         * Cannot be true if commentParamSupported is false.
         */
        val commentParamRequired: Boolean = false,
        /**
         * true if the edition of the priority field is supported.
         */
        val priorityParamSupported: Boolean = true,
        /**
         * true if the edition of the due date field is supported.
         * Should be true when dueDateParamRequired is true.
         */
        val dueDateParamSupported: Boolean = false,
        /**
         * true if the due date field edition is required.
         * Cannot be true if dueDateParamSupported is false.
         */
        val dueDateParamRequired: Boolean = false,
        /**
         * true if the edition of the assignee to give to the first task in the workflow is enabled.
         * Should be true when nextTaskAssigneeRequired is true.
         */
        val nextTaskAssigneeSupported: Boolean = false,
        /**
         * true if the edition of the assignee to give to the first task in the workflow is mandatory.
         * Cannot be true if nextTaskAssigneeSupported is false.
         */
        val nextTaskAssigneeRequired: Boolean = false,
        /**
         * true if the workflow can have attachments.
         * Should be true when attachmentParamRequired is true.
         */
        val attachmentParamSupported: Boolean = true,
        /**
         * true if the workflow requires attachments.
         * Cannot be true if attachmentParamSupported is false.
         */
        val attachmentParamRequired: Boolean = false,
        /**
         * true if a wait dialog should be shown when the workflow is launched
         */
        val showWaitDialog: Boolean = true,
    ) : ModelObject() {
        // Marked transient so these values stay out of the serialized form. A decoded instance has
        // them unset, and reading them before assignment throws
        // UninitializedPropertyAccessException.
        @Transient
        private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
        @Transient
        private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

        // Each copy keeps the computed values of this instance.
        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(
            dueDateParamSupported = dueDateParamSupported
        ).apply {
            // The data class copy() only carries constructor properties, so without these two
            // lines the copy's lateinit fields would be unset. The same collections are shared
            // with this instance, and this instance must already have both set.
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(
            dueDateParamRequired = dueDateParamRequired
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(
            nextTaskAssigneeSupported = nextTaskAssigneeSupported
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(
            nextTaskAssigneeRequired = nextTaskAssigneeRequired
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(
            attachmentParamSupported = attachmentParamSupported
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(
            attachmentParamRequired = attachmentParamRequired
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }

        fun withShowWaitDialog(showWaitDialog: Boolean) = copy(
            showWaitDialog = showWaitDialog
        ).apply {
            _externalComputedValues = this@StartupParametersDefinition._externalComputedValues
            _internalComputedValues = this@StartupParametersDefinition._internalComputedValues
        }
    }

    companion object {
        fun builder() = WorkflowDefinitionBuilder()

        /**
         * Rebuilds o with any field overridden; every argument defaults to o's current value. When
         * an InitLater flag is true, the matching init call is skipped and left to the caller.
         */
        fun copy(
            o: WorkflowDefinition,
            nameComputedValue: ComputedValue? = o.getNameComputedValue(),
            nameComputedValueInitLater: Boolean = false,
            id: String = o.getId(),
            version: String = o.getVersion(),
            createdBy: String = o.getCreatedBy(),
            createdTime: Long = o.getCreatedTime(),
            lastUpdateBy: String = o.getLastUpdateBy(),
            lastUpdateTime: Long = o.getLastUpdateTime(),
            labelComputedValue: ComputedValue? = o.getLabelComputedValue(),
            labelComputedValueInitLater: Boolean = false,
            isInternal: Boolean = o.isInternal(),
            startupParametersDefinition: StartupParametersDefinition = o.startupParametersDefinition,
            displayOrder: Int = o.displayOrder,
        ): WorkflowDefinition {
            // The constructor only takes these two values; everything else is applied through
            // setters below.
            val built = WorkflowDefinition(
                startupParametersDefinition = startupParametersDefinition,
                displayOrder = displayOrder
            )
            // The name value is set before it is initialized. With nameComputedValueInitLater =
            // true it stays set but uninitialized.
            built.setNameComputedValue(nameComputedValue)
            if (!nameComputedValueInitLater)
                built.initNameComputedValue()
            built.setId(id)
            built.setVersion(version)
            built.setCreatedBy(createdBy)
            built.setCreatedTime(createdTime)
            built.setLastUpdateBy(lastUpdateBy)
            built.setLastUpdateTime(lastUpdateTime)
            // The label follows the same rule as the name, under labelComputedValueInitLater.
            built.setLabelComputedValue(labelComputedValue)
            if (!labelComputedValueInitLater)
                built.initLabelComputedValue()
            // The computed value collections are shared with o rather than rebuilt. o must have
            // both assigned, or this read throws UninitializedPropertyAccessException.
            built._internalComputedValues = o._internalComputedValues
            built._externalComputedValues = o._externalComputedValues
            built.setInternal(isInternal)
            return built
        }
    }
}
