package com.drarara.mdm.metamodel.domain_01_010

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

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized form, so renaming
 * the class alone leaves stored data readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    /**
     * Transient properties are skipped when encoding and decoding, so they need a default and
     * start empty after every decode.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Every constructor parameter has a default, so any field may be missing from the input.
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

        val referenceToParent: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {

        // As in the outer class, these are never serialized and start empty after decoding.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /** [DataRecordOutput]s indexed by their name. */
        @Transient
        private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }
    }

    /**
     * Every capability flag defaults to false.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    class StartupParametersDefinition() : ModelObject() {
        val descriptionParamSupported = false
        val commentParamSupported = false
        val commentParamRequired = false
        val priorityParamSupported = false
        val dueDateParamSupported = false
        val dueDateParamRequired = false
        val nextTaskAssigneeSupported = false
        val nextTaskAssigneeRequired = false
        val attachmentParamSupported = false
        val attachmentParamRequired = false
        val showWaitDialog = false
    }
}
