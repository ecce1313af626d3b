package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// Workflow definition with its Router and StartEvent step types.
@Serializable @SerialName("WorkflowDefinition") class WorkflowDefinition(
  override val name: String,
  override val label: String
): VersionedModelObject(), Labeled {
  /**
   * These are not serialized and start empty after decoding.
   */
  @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  @Transient private var _externalComputedValues: Map<String,ComputedValue.External> = emptyMap()

  /**
   * Router is a plain class, not a data class, so it has no generated copy().
   */
  @Serializable
  @SerialName("Router") class Router(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = name.labelify().orDefault(""),
    val routes: List<Route> = emptyList()
  ): Step(), Labeled

  @Serializable @SerialName("StartEvent") data class StartEvent(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String? = name.labelify().orDefault(""),
    val initiatorRequiredRole: ModelObjectRef<Any>? = null,
    val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
    val startupContext: StartupContext = StartupContext(),
    val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
    val transition: StartEventTransition = StartEventTransition()
  ): Step(), Labeled {
    /**
     * These are left out of serialization, so a decoded StartEvent starts with an empty set and an
     * empty map.
     */
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient private var _externalComputedValues: Map<String,ComputedValue.External> = emptyMap()

    // Model metadata is not implemented for this step type.
    override fun _constraints(): Nothing = error("Not implemented")
    override fun _externalConstraints(): Nothing = error("Not implemented")
    override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _externalComputedValues(): Nothing = error("Not implemented")
    override fun _transientId(): Nothing = error("Not implemented")
    override fun _uiComponent(location: String): Nothing = error("Not implemented")
    override fun _type(): String = "WorkflowDefinition.StartEvent"

    /**
     * copy() only copies constructor properties, so the transient computed values would come back
     * empty. Each copy here hands the same set and map on to the new instance.
     */
    override fun _clone(): StartEvent = copy().also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * The name is trimmed. The label is carried over unchanged and is not derived again from the
     * new name.
     */
    override fun withName(name: String): StartEvent = copy(name = name.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    /**
     * The label is trimmed like the name. Every with* below carries the computed values across the
     * copy in the same way.
     */
    fun withLabel(label: String) = copy(label = label.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    /**
     * This takes a non-null ref, so it cannot reset the role back to null.
     */
    fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) = copy(initiatorRequiredRole = initiatorRequiredRole).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withDefaultPriority(defaultPriority: Priority) = copy(defaultPriority = defaultPriority).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    override fun withPosition(position: Point): StartEvent = copy(position = position).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withStartupParameters(startupParameters: StartupParametersDefinition) = copy(startupParameters = startupParameters).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withTransition(transition: StartEventTransition) = copy(transition = transition).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
  }

}
