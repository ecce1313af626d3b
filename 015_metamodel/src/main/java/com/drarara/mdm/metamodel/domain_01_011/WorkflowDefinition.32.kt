package com.drarara.mdm.metamodel.domain_01_011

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
class WorkflowDefinition(
  override val name: String,
) : VersionedModelObject(), Labeled {

  /**
   * lateinit, so reading this before it is assigned throws UninitializedPropertyAccessException.
   * Being transient, it is never serialized.
   */
  @Transient
  private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

  @Transient
  private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  @Serializable
  @SerialName("StartupContext")
  data class StartupContext(
    @SerialName("contextType")
    val contextType: StartupContextType? = null,
    @SerialName("authoredEntity")
    val authoredEntity: ModelObjectRef<Any>? = null,
    @SerialName("selectionSourceType")
    val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA
        .orDefault(SelectionSourceType.values().first()),
    @SerialName("conditionOnSelection")
    val conditionOnSelection: String? = null,
    @SerialName("integrationJob")
    val integrationJob: ModelObjectRef<Any>? = null,
    @SerialName("initiatedAs")
    val initiatedAs: String? = null,
    @SerialName("dataRecordOutputs")
    val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
    @SerialName("referenceToParentName")
    val referenceToParentName: String? = null,
  ) : ModelObject() {

    // Transient, so these start empty after deserialization until something assigns them.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Transient
    private
    // Built once per instance from dataRecordOutputs. Because each with* method goes through
    // copy(), the index always matches the list it was built from. If two outputs share a name,
    // the last one wins.
    val dataRecordOutputsByKey: Map<String, WorkflowDefinition.DataRecordOutput> =
      dataRecordOutputs.associateBy {
        it.name
      }

    override fun _type(): String = "WorkflowDefinition.StartupContext"


    // copy() only carries constructor properties, so the transient computed values are reassigned
    // by hand here and in every with* method. The new instance refers to the same set and map, and
    // without this step they would fall back to empty.
    override fun _clone(): StartupContext = copy().also {
      it._externalComputedValues  = _externalComputedValues
      it._internalComputedValues  = _internalComputedValues
    }

    fun withContextType(contextType: StartupContextType): StartupContext =
      copy(contextType = contextType).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext =
      copy(authoredEntity = authoredEntity).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withSelectionSourceType(selectionSourceType: SelectionSourceType): StartupContext =
      copy(selectionSourceType = selectionSourceType).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
      copy(conditionOnSelection = conditionOnSelection).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): StartupContext =
      copy(integrationJob = integrationJob).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    // Trimmed, so "  a " is stored as "a". withConditionOnSelection does not trim.
    fun withInitiatedAs(initiatedAs: String): StartupContext =
      copy(initiatedAs = initiatedAs.trim()).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withReferenceToParentName(referenceToParentName: String): StartupContext =
      copy(referenceToParentName = referenceToParentName.trim()).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>): StartupContext =
      copy(dataRecordOutputs = dataRecordOutputs).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    // toList() copies the array, so later writes to it do not reach this instance.
    fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>): StartupContext =
      copy(dataRecordOutputs = dataRecordOutputs.toList()).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun getDataRecordOutputsArray(): Array<DataRecordOutput> = dataRecordOutputs.toTypedArray()


    fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput): StartupContext =
      copy(dataRecordOutputs = dataRecordOutputs.map {
        // Replaces every output whose name matches. If none matches, the list is returned
        // unchanged and the item is not appended.
        if (it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it
      }).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
      // The name must be unique in the list. This check runs before the type check, so a duplicate
      // name fails first with IllegalStateException.
      check(dataRecordOutputs.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
      // Only this exact type string is accepted. Any other value throws IllegalStateException.
      if (type == "WorkflowDefinition.DataRecordOutput") {
        val dataRecordOutputsItem = DataRecordOutput(name)
        return copy(dataRecordOutputs = dataRecordOutputs + dataRecordOutputsItem).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }
      } else {
        error("$type: unexpected type for dataRecordOutputs")
      }
    }

    // An unknown name gives an equal copy rather than an error.
    fun withoutDataRecordOutputsItem(name: String): StartupContext =
      copy(dataRecordOutputs = dataRecordOutputs.filter { it.name != name }).also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

    // Returns null when no output has this name.
    fun  getDataRecordOutputsItem(name: String): WorkflowDefinition.DataRecordOutput? =
      dataRecordOutputsByKey[name]


    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")
  }


}
