package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition (
  val name:String = "",
  override val label:String = labelify(name).orDefault(""),
  val workflowAdminRole:ModelObjectRef<Any>? = null,
  val rootEntities:List<DataAuthoringRootEntityDefinition> = listOf(),
  val steps:List<Step> = listOf(),
  val generalProperties:GeneralProperties = GeneralProperties(),
  val retentionPolicy:RetentionPolicy = RetentionPolicy(),
):VersionedModelObject(), Labeled {


  /**
   * This is fixed at 1.11 and serialized under "x-spec-version".
   */
  @SerialName("x-spec-version") override val _specVersion:Version = Version(1, 11)
  /**
   * These are body properties, not constructor parameters, so copy() resets them to empty. Every
   * with* method below assigns them back onto the copy.
   */
  @Transient private var _internalComputedValues:Set<ComputedValue.Internal> = setOf()
  @Transient private var _externalComputedValues:Map<String,ComputedValue.External> = mapOf()
  override fun _constraints():Void = throw IllegalStateException("Not implemented")
  override fun _externalConstraints():Void = throw IllegalStateException("Not implemented")
  override fun _fieldsMetadata():Void = throw IllegalStateException("Not implemented")
  override fun _externalComputedValues():Void = throw IllegalStateException("Not implemented")
  override fun _transientId():Void = throw IllegalStateException("Not implemented")
  override fun _uiComponent(location:String):Void = throw IllegalStateException("Not implemented")
  override fun _type():String = "WorkflowDefinition"

  /**
   * associateBy keeps the last item for a repeated name. The map is rebuilt for every new
   * instance, so it matches that instance's list.
   */
  @Transient private val rootEntitiesByKey = rootEntities.associateBy { it.name }
  @Transient private val stepsByKey = steps.associateBy { it.name }

  // Copies keep the computed values of the original.
  override fun _clone():WorkflowDefinition = copy()
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * The name is trimmed, but the label is kept as it was.
   */
  fun withName(name:String): WorkflowDefinition = copy(name = name.trim())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withLabel(label:String): WorkflowDefinition = copy(label = label.trim())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withWorkflowAdminRole(workflowAdminRole:ModelObjectRef<Any>): WorkflowDefinition = copy(workflowAdminRole = workflowAdminRole)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withGeneralProperties(generalProperties:GeneralProperties): WorkflowDefinition = copy(generalProperties = generalProperties)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withRetentionPolicy(retentionPolicy:RetentionPolicy): WorkflowDefinition = copy(retentionPolicy = retentionPolicy)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withRootEntities(rootEntities:List<DataAuthoringRootEntityDefinition>): WorkflowDefinition = copy(rootEntities = rootEntities)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withRootEntitiesArray(rootEntities:Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition = copy(rootEntities = rootEntities.toList())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Each read builds a new array. Writing to it does not change rootEntities.
   */
  val rootEntitiesArray get() = rootEntities.toTypedArray()

  /**
   * Every item whose name matches is replaced, keeping its position. If no name matches, the list
   * is unchanged and nothing is added.
   */
  fun withRootEntitiesItem(rootEntitiesItem:DataAuthoringRootEntityDefinition): WorkflowDefinition = copy(rootEntities = rootEntities.map{ if(it.name == rootEntitiesItem.name) rootEntitiesItem else it })
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withNewRootEntitiesItem(type:String, name:String): WorkflowDefinition {
    // This rejects a name that is already used, so this method never creates duplicates. The other
    // setters do not check.
    if (rootEntities.any { it.name == name }) throw IllegalStateException("Object with key 'name' already exists in this collection")
    // Only this one qualified type string is accepted. Any other value throws.
    val item:DataAuthoringRootEntityDefinition = when(type) {
        "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name = name)
        else -> throw IllegalStateException("$type: unexpected type for rootEntities")
    }
    // The new item goes at the end of the list.
    return copy(rootEntities = rootEntities + item)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }
  }

  /**
   * This removes every item with that name. An unknown name yields an unchanged copy.
   */
  fun withoutRootEntitiesItem(name:String): WorkflowDefinition = copy(rootEntities = rootEntities.filter { it.name != name })
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * This reads the index map, so with duplicate names it returns the last match. An unknown name
   * returns null.
   */
  fun getRootEntitiesItem(name:String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

  fun withSteps(steps:List<Step>): WorkflowDefinition = copy(steps = steps)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  fun withStepsArray(steps:Array<Step>): WorkflowDefinition = copy(steps = steps.toList())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  val stepsArray get() = steps.toTypedArray()

  fun withStepsItem(stepsItem:Step): WorkflowDefinition = copy(steps = steps.map{ if(it.name == stepsItem.name) stepsItem else it })
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

}
