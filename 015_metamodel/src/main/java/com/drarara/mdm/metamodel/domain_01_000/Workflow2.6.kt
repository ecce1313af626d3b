package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional when decoding. A
 * missing field becomes an empty list or a default object.
 */
@Serializable
@SerialName("Workflow2")
public data class Workflow2(
  public val alerts: List<Alert2> = emptyList(),
  public val globalPermissions: ModelObjectRef<Privilege> = ModelObjectRef(),
  public val nodes: List<Node2> = emptyList(),
  public val overridePermissions: List<Permission2> = emptyList(),
  public val startupContext: StartupContext = StartupContext(),
) : VersionedModelObject() {
  /**
   * The start event of a workflow.
   */
  @Serializable
  @SerialName("StartEvent")
  public data class StartEvent(
    override val name: String = "",
    override val transitions: List<SequenceFlow2> = emptyList(),
    public val initiatorRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),
    public val defaultWorkflowPriority: String = "",
    public val startupContext: StartupContext = StartupContext(),
    public val startupParams: StartupParamsDefinition = StartupParamsDefinition(),
  ) : Event()

  /**
   * Workflow start Context.
   */
  @Serializable
  @SerialName("StartupContext")
  public data class StartupContext(
    public val contextType: String = "AUTHOR_FROM_EMPTY_SELECTION",
    public val authoredEntity: ModelObjectRef<Any> = ModelObjectRef(),
    public val conditionOnSelection: String = "",
    public val selectionSourceType: String = "HUB_DATA",
    public val toParentReference: ModelObjectRef<Any> = ModelObjectRef(),
    public val parentSourceType: String = "HUB_DATA",
    public val conditionOnParent: String = "",
  ) : ModelObject() {
    /**
     * No internal or external constraints and no field metadata are declared, so each of these
     * three returns an empty collection.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()

    override fun _transientId(): String = ""

    /**
     * This type name is qualified with the outer class, unlike the serial name "StartupContext".
     */
    override fun _type(): String = "Workflow2.StartupContext"

    /**
     * Each with* call builds a new StartupContext through the constructor, passing arguments by
     * position. The parameter shadows the property of the same name, so only that field changes
     * and the receiver is left as it was. Arguments must keep the constructor's parameter order,
     * or same-typed String fields would silently swap.
     */
    public fun withContextType(contextType: String): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)

    public fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)

    public fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)

    public fun withSelectionSourceType(selectionSourceType: String): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)

    public fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)

    public fun withParentSourceType(parentSourceType: String): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)

    public fun withConditionOnParent(conditionOnParent: String): StartupContext =
        StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
        toParentReference, parentSourceType, conditionOnParent)
  }
}
