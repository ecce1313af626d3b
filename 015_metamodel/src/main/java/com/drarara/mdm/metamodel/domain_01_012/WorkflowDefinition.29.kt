package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(override val name: String, override val label: String) : VersionedModelObject(), Labeled {

  /**
   * As in StartEvent, these are not serialized and take no part in equality.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName("Router")
  public data class Router(override val name: String = "", override val position: Point = Point(), override val label: String = orDefault(labelify(name), ""), val routes: List<Route> = emptyList()) : Step(), Labeled

  /**
   * The label default is derived from the name only at construction.
   */
  @Serializable
  @SerialName("StartEvent")
  public data class StartEvent(override val name: String = "", override val position: Point = Point(), override val label: String? = orDefault(labelify(name), ""), val initiatorRequiredRole: ModelObjectRef<Any>? = null, val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()), val startupContext: StartupContext = StartupContext(), val startupParameters: StartupParametersDefinition = StartupParametersDefinition(), val transition: StartEventTransition = StartEventTransition()) : Step(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    /**
     * Qualified by the enclosing class, unlike the serial name "StartEvent".
     */
    override fun _type(): String = "WorkflowDefinition.StartEvent"

    /**
     * copy() only carries constructor properties, so the computed values set in the class body are
     * reassigned here. Every with-method below repeats this so no derived instance loses them. The
     * new instance holds the same set and map references as this one.
     */
    override fun _clone(): StartEvent =
            copy().also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    /**
     * The label is not recomputed: copy keeps the current label, so renaming "a" to "b" leaves a
     * label derived from "a". Leading and trailing whitespace is dropped from the name.
     */
    override fun withName(name: String): StartEvent =
            copy(name = name.trim()).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    fun withLabel(label: String): StartEvent =
            copy(label = label.trim()).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    override fun withPosition(position: Point): StartEvent =
            copy(position = position).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

    fun withTransition(transition: StartEventTransition): StartEvent =
            copy(transition = transition).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}
  }
}
