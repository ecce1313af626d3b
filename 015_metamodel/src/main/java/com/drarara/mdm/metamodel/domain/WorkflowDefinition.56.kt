package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial names set here and on StartupContext are what serialized models carry to identify
 * these types. The Kotlin classes can be renamed without affecting stored data, but changing these
 * strings would. When a StartupContext is decoded, each absent field takes its constructor
 * default: null, an empty output list, or a selection source type derived from GOLDEN_DATA.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * This model object describes all the startup data inputs of this workflow.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(

        /**
         * The type of contextual data for the startup of this workflow.
         */
        val contextType: StartupContextType? = null,

        /**
         * The business entity whose records are authored by the workflow instance.
         */
        val authoredEntity: ModelObjectRef<Any>? = null,

        /**
         * The type of filtering for the selction of records.
         * GOLDEN_DATA is the default value.
         */
        val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),

        /**
         * The condition for the selection of master records used as the seed of the
        workflow instance.
         */
        val conditionOnSelection: String? = null,

        /**
         * The integration job used to identify the source records to select for the
        workflow instance. The source records are then mapped to the corresponding
        master records.
         */
        val integrationJob: ModelObjectRef<Any>? = null,

        /**
         * How the workflow instance is initiated.
         */
        val initiatedAs: String? = null,

        /**
         * The data record outputs of this startup context.
         */
        val dataRecordOutputs: List<DataRecordOutput> = emptyList(),

        /**
         * Name-based reference to the parent object.
         */
        val referenceToParentName: String? = null
    ) : ModelObject()

}
