package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is fixed, so moving the package does not change the serialized type name.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    //<editor-fold desc="Fields">
    val name: String,
    //</editor-fold>
) : VersionedModelObject(), Labeled {

    /**
     * Every field has a default, so a transition may exist before its target step is set.
     */
    @Serializable
    @SerialName("StartEventTransition")
    class StartEventTransition(
        //<editor-fold desc="Fields">
        override val toStep: ModelObjectRef<@Contextual Step>? = null,
        override val labelDistance: Double = 0.0,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        //</editor-fold>
    ) : Transition() {
        //<editor-fold desc="Label">
        init {
            // Every start event transition is labelled "outgoing"
            label { obj -> with(obj as StartEventTransition) { "outgoing" } }
        }
        //</editor-fold>

        //<editor-fold desc="Constraints">
        init {
            // The error is reported under the base Transition property name "toStep". A missing
            // target is passed on as null.
            constraint { fco: ModelObject, path: Path ->
                TargetStepCannotBeAStartEvent(fco, path).validate(this, Transition::toStep.name, toStep?.value)
            }
        }
        //</editor-fold>
    }

    /**
     * Outputs are indexed by key once, at construction, and the map is not serialized. Duplicate
     * keys keep the last output: outputs keyed "a", "b", "a" give a two-entry map whose "a" is the
     * third output.
     */
    @Serializable
    @SerialName("StartupContext")
    class StartupContext(
        //<editor-fold desc="Fields">
        val contextType: StartupContextType? = null,
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val selectionSourceType: SelectionSourceType? = null,
        val conditionOnSelection: String? = null,
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val initiatedAs: String? = null,
        val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
        val referenceToParentName: String? = null,
        //</editor-fold>
    ) : ModelObject() {

        // Not serialized; identifies this instance only at runtime
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        //<editor-fold desc="Computed Values">
        @Transient
        val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.key }
        //</editor-fold>

        companion object
    }

    companion object
}
