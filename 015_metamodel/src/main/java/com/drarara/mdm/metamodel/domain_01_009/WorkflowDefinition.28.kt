package com.drarara.mdm.metamodel.domain_01_009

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
data class WorkflowDefinition(
    override val label: String,
    val authoredEntity: ModelObjectRef<Entity>? = null,
    override val version: String? = null,
    val businessProcess: ModelObjectRef<BusinessProcess>? = null,
    val startupContextDefinition: StartupContext? = null,
    val startupTaskDefinition: Task,
    override val portalActions: Set<ModelObjectRef<Action>> = setOf(),
    override val contextItems: Set<ModelObjectRef<Task>> = setOf(),
    override val fieldSets: Set<ModelObjectRef<FieldSet>> = setOf(),
) : VersionedModelObject(), Labeled {

  /*********************************************************************************************************************
   *                                                     FieldMetadata                                                 *
   *********************************************************************************************************************/



  @Transient internal var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
  @Transient internal var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()


  /*********************************************************************************************************************
   *                                                 Internal Properties                                               *
   *********************************************************************************************************************/


  override fun _externalConstraints() = null

  override fun _constraints() = null

  override fun _fieldsMetadata() = null

  /**
   * This is empty until a caller assigns _externalComputedValues. It returns the same map
   * instance, not a copy.
   */
  override fun _externalComputedValues() = this._externalComputedValues

  /**
   * Builds the id from the parts that are present, joined by "_". If the authored entity's label
   * is "Customer" and the version is "2", the id is "authoredEntity=Customer_version=2". With no
   * authored entity it is just "version=2". A null version is still included and renders as
   * "version=null", so the id is never empty.
   */
  override fun _transientId(): String  = listOf(
     authoredEntity?.let { "authoredEntity=${it.get().label()}" },
     "version=$version"
  ).filterNotNull().joinToString(suffix = "", separator = "_", prefix = "")

  /**
   * No UI component is returned for any location.
   */
  override fun _uiComponent(location: String): String? = null

  override fun _type(): String? = "WorkflowDefinition"

  /*********************************************************************************************************************
   *                                             toString() & copy() & equals()                                        *
   *********************************************************************************************************************/

  @Suppress("DuplicatedCode")
  fun withLabel(label: String): WorkflowDefinition {
    // Inside the block, "it" is the new copy and "this" is the original. The computed values are
    // shared by reference, not duplicated. Leaving out either assignment would reset that field on
    // the copy to its empty default.
    return this.copy(label = label).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withAuthoredEntity(authoredEntity: ModelObjectRef<Entity>?): WorkflowDefinition {
    return this.copy(authoredEntity = authoredEntity).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withVersion(version: String?): WorkflowDefinition {
    return this.copy(version = version).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withBusinessProcess(businessProcess: ModelObjectRef<BusinessProcess>?): WorkflowDefinition {
    return this.copy(businessProcess = businessProcess).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withStartupContextDefinition(startupContextDefinition: StartupContext?): WorkflowDefinition {
    return this.copy(startupContextDefinition = startupContextDefinition).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withStartupTaskDefinition(startupTaskDefinition: Task): WorkflowDefinition {
    return this.copy(startupTaskDefinition = startupTaskDefinition).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withPortalActions(portalActions: Set<ModelObjectRef<Action>>): WorkflowDefinition {
    return this.copy(portalActions = portalActions).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withContextItems(contextItems: Set<ModelObjectRef<Task>>): WorkflowDefinition {
    return this.copy(contextItems = contextItems).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  @Suppress("DuplicatedCode")
  fun withFieldSets(fieldSets: Set<ModelObjectRef<FieldSet>>): WorkflowDefinition {
    return this.copy(fieldSets = fieldSets).withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }


  /**
   * Same as the with* methods: copy() alone would drop both transient computed-value fields.
   */
  override fun _clone() = this.copy().withCalculatedValues<WorkflowDefinition, WorkflowDefinition>() {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Nested model object that is serialized as "StartupContext". Its contextType and
   * selectionSourceType defaults come from the orDefault call, with the enum's first constant as
   * the fallback. Unlike the outer class, its computed-value fields are private, so only its own
   * with* methods and _clone() can carry them across copies.
   */
  @Serializable
  @SerialName("StartupContext")
  data class StartupContext(
    val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
    val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
    val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
    val conditionOnSelection: String? = null,
    val toParentReference: ModelObjectRef<@Contextual Any>? = null,
    val conditionOnParent: String? = null,
  ) : ModelObject() {

    /*********************************************************************************************************************
     *                                                     FieldMetadata                                                 *
     *********************************************************************************************************************/

    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()


    /*********************************************************************************************************************
     *                                                 Internal Properties                                               *
     *********************************************************************************************************************/


    override fun _externalConstraints() = error("Not implemented")

    override fun _constraints() = error("Not implemented")

    override fun _fieldsMetadata() = error("Not implemented")

    override fun _externalComputedValues() = error("Not implemented")

    override fun _transientId() = error("Not implemented")
    override fun _uiComponent(location: String) = error("Not implemented")
    /**
     * This qualified type name keeps the nested class distinct from the enclosing
     * "WorkflowDefinition".
     */
    override fun _type() = "WorkflowDefinition.StartupContext"

    /*********************************************************************************************************************
     *                                             toString() & copy() & equals()                                        *
     *********************************************************************************************************************/

    @Suppress("DuplicatedCode")
    fun withContextType(contextType: StartupContextType): StartupContext {
      // Inside apply, the unqualified names refer to the new copy, while this@StartupContext
      // refers to the original. Dropping the label would assign each field to itself and leave the
      // copy's values empty.
      return this.copy(contextType = contextType).apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }
    }

    /**
     * Unlike the outer class's setter, this one takes a non-null reference. It cannot clear
     * authoredEntity back to null. The same applies to the other StartupContext with* methods,
     * whose fields are otherwise nullable.
     */
    @Suppress("DuplicatedCode")
    fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext {
      return this.copy(authoredEntity = authoredEntity).apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }
    }

    @Suppress("DuplicatedCode")
    fun withSelectionSourceType(selectionSourceType: SelectionSourceType): StartupContext {
      return this.copy(selectionSourceType = selectionSourceType).apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }
    }

    @Suppress("DuplicatedCode")
    fun withConditionOnSelection(conditionOnSelection: String): StartupContext {
      return this.copy(conditionOnSelection = conditionOnSelection).apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }
    }

    @Suppress("DuplicatedCode")
    fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext {
      return this.copy(toParentReference = toParentReference).apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }
    }

    @Suppress("DuplicatedCode")
    fun withConditionOnParent(conditionOnParent: String): StartupContext {
      return this.copy(conditionOnParent = conditionOnParent).apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }
    }


    /**
     * copy() leaves both private transient fields at their empty defaults, so they are carried
     * over here as in the with* methods.
     */
    override fun _clone(): StartupContext = this.copy().apply {
      _externalComputedValues = this@StartupContext._externalComputedValues
      _internalComputedValues = this@StartupContext._internalComputedValues
    }

  }


}
