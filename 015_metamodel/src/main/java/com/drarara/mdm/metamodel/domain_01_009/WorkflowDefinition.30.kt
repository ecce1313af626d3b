package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name stays fixed if the class is renamed or moved, so data already written under this
 * name still decodes.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Not serialized. After decoding it starts empty, so it must be set again before use; the
     * default is required by kotlinx for transient fields.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * As a data class, equals, hashCode and copy() only use the constructor parameters. A copy
     * starts with empty computed values.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        /*
         * If true, this parameter is used by the workflow.
         */
        val descriptionParamSupported: Boolean = true.orDefault(false),
        val commentParamSupported: Boolean = true.orDefault(false),
        /*
         * Whether the comment is required when the workflow is started.
         */
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = true.orDefault(false),
        /**
         * Whether the workflow supports a due date parameter.
         */
        val dueDateParamSupported: Boolean = false,
        /**
         * Whether the due date is required when a workflow is started.
         */
        val dueDateParamRequired: Boolean = false,
        /**
         * Whether an assignee for the next task can be given.
         */
        val nextTaskAssigneeSupported: Boolean = false,
        /**
         * The next task assignee is required
         */
        val nextTaskAssigneeRequired: Boolean = false,
        /**
         * Whether the workflow supports an attachment parameter.
         */
        val attachmentParamSupported: Boolean = true.orDefault(false),
        /**
         * Whether the attachment is required when a workflow is started.
         */
        val attachmentParamRequired: Boolean = false,
        /**
         * Whether a wait dialog is shown.
         */
        val showWaitDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {

        // These are separate from the enclosing definition's computed values and are never
        // serialized.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
