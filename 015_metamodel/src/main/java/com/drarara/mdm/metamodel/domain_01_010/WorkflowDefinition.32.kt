package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    // ...existing code...
) : VersionedModelObject(), Labeled {

    /**
     * Kept out of serialization, so a decoded instance starts with empty computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // ...existing code...
    // ...existing code...
    @Serializable
    @SerialName("StartupContext")
     data class StartupContext(
         val contextType: StartupContextType? = null,
         val authoredEntity: ModelObjectRef<Any>? = null,
         val selectionSourceType: SelectionSourceType? = orDefault(SelectionSourceType.GOLDEN_DATA, SelectionSourceType.values().first()),
         val conditionOnSelection: String? = null,
         val integrationJob: ModelObjectRef<Any>? = null,
         val initiatedAs: String? = null,
         val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
         val referenceToParent: ModelObjectRef<Any>? = null) : ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

// Data record outputs indexed by name
@Transient
private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }

        // copy() rebuilds only constructor properties, so the transient computed values are
        // reassigned here by hand, and the name index is rebuilt from the copied list.
        override fun _clone() = this.copy().also{ it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues;  }
        override fun _type() = "WorkflowDefinition.StartupContext"

       override fun _externalConstraints(): Nothing = error("Not implemented")

     override fun _constraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

       // Each with* returns a new instance and leaves this one unchanged; computed values are
       // carried over because copy() would reset them to empty.
       fun withContextType(contextType: StartupContextType)  = this.copy(contextType = contextType).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
       fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>)  = this.copy(authoredEntity = authoredEntity).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
       fun withSelectionSourceType(selectionSourceType: SelectionSourceType)  = this.copy(selectionSourceType = selectionSourceType).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
       fun withConditionOnSelection(conditionOnSelection: String)  = this.copy(conditionOnSelection = conditionOnSelection).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
       fun withIntegrationJob(integrationJob: ModelObjectRef<Any>)  = this.copy(integrationJob = integrationJob).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
       // Unlike the other setters, this one trims the value, so "  x " is stored as "x".
       fun withInitiatedAs(initiatedAs: String)  = this.copy(initiatedAs = initiatedAs.trim()).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
       fun withReferenceToParent(referenceToParent: ModelObjectRef<Any>)  = this.copy(referenceToParent = referenceToParent).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }

      fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>)  = this.copy(dataRecordOutputs = dataRecordOutputs).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
      // The array is converted to a list, so later writes to the array do not reach this instance.
      fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>)  = this.copy(dataRecordOutputs = dataRecordOutputs.toList()).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
    val dataRecordOutputsArray: Array<DataRecordOutput> get() = this.dataRecordOutputs.toTypedArray()
    // Replaces every output whose name matches; if none matches, the list comes back unchanged and
    // nothing is appended.
    fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput) = this.copy(dataRecordOutputs = dataRecordOutputs.map{ if(it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it }).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
    // The duplicate-name check runs before the type check and throws IllegalStateException through
    // error(). Only "WorkflowDefinition.DataRecordOutput" is accepted, and the new item goes at
    // the end of the list.
    fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
    val existingItem = dataRecordOutputs.firstOrNull { it.name == name }
    if(existingItem != null){
    error("Object with key 'name' already exists in this collection")
}
    return when(type) {
    "WorkflowDefinition.DataRecordOutput" -> this.copy(dataRecordOutputs = dataRecordOutputs + DataRecordOutput(name)).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
    else -> error("$type: unexpected type for dataRecordOutputs")
}
}
    // Removes all outputs with this name; an unknown name leaves the list as it was.
    fun withoutDataRecordOutputsItem(name: String) = this.copy(dataRecordOutputs = dataRecordOutputs.filter{it.name != name}).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
    // Reads the index built at construction; if two outputs share a name, associateBy keeps the
    // last one.
    fun getDataRecordOutputsItem(name: String): DataRecordOutput? = dataRecordOutputsByKey[name]
}
}
