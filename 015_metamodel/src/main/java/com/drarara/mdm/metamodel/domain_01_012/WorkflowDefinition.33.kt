package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    /**
     * This field is not serialized, so a decoded instance starts with an empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * This field is not serialized, so a decoded instance starts with an empty map.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * The key map is built once from dataRecordOutputs when the object is constructed, including
     * after decoding, and is never serialized. If two outputs share a name, the later one wins.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType? = null,
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val selectionSourceType: SelectionSourceType? =
            SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        val conditionOnSelection: String? = null,
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val initiatedAs: String? = null,
        val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
        val referenceToParentName: String? = null
    ) : ModelObject() {
        // This field is not serialized and is reset to empty on decode.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        // This field is not serialized and is reset to empty on decode.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Outputs indexed by their name
        @Transient
        val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }
    }

    /**
     * None of the flags has a default, so decoding fails if any of them is absent.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean,
        val commentParamSupported: Boolean,
        val commentParamRequired: Boolean,
        val priorityParamSupported: Boolean,
        val dueDateParamSupported: Boolean,
        val dueDateParamRequired: Boolean,
        val nextTaskAssigneeSupported: Boolean,
        val nextTaskAssigneeRequired: Boolean,
        val attachmentParamSupported: Boolean,
        val attachmentParamRequired: Boolean,
        val showWaitDialog: Boolean,
    ) : ModelObject()

}
