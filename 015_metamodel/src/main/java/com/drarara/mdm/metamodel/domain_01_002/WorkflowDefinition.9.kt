package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Only name is serialized. It defaults to "", so decoding works when it is absent.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  val name: String = "",
) : VersionedModelObject() {
  /**
   * Not serialized, so it is regenerated on every construction. Each copy() made by the with*
   * methods, and each decoded instance, gets a new id.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * Captures name at construction, so it reflects the value this instance was built with.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
  )

  /**
   * Start event of a workflow.
   */
  @Serializable
  @SerialName("StartEvent")
  data class StartEvent(
    override val name: String = "",
    val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
    val startupContext: StartupContext = StartupContext(),
    val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
    val transition: StartEventTransition = StartEventTransition(),
  ) : Event() {
    // Random per-instance id, not serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    // @Transient properties need an initializer; these stay empty for every instance.
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Built from the constructor values, so every with* copy rebuilds it and the metadata always
    // matches the copy's fields. Changing a field without updating this map leaves its metadata
    // stale.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
        "initiatorRequiredRole",
        initiatorRequiredRole,
        "//role:roles[*]",
      ),
      "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
        "defaultPriority",
        defaultPriority,
        "Priority",
        { Priority.values().toSet() },
      ),
      "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
      "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
      "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
    )

    override fun _constraints() = _constraints

    override fun _externalConstraints() = _externalConstraints

    override fun _fieldsMetadata() = _fieldsMetadata

    // Differs between an object and its copies, so it cannot serve as a stable key across edits.
    override fun _transientId() = _transientId

    // Qualified by the outer class, unlike the serial name "StartEvent".
    override fun _type() = "WorkflowDefinition.StartEvent"

    /**
     * Sets __name__ (trimmed).
     * @return Copy of this StartEvent (this object is immutable).
     */
    fun withName(name: String) = copy(name = name.trim())

    /**
     * Sets __initiatorRequiredRole__.
     * @return Copy of this StartEvent (this object is immutable).
     */
    fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) =
      copy(initiatorRequiredRole = initiatorRequiredRole)

    /**
     * Sets __defaultPriority__.
     * @return Copy of this StartEvent (this object is immutable).
     */
    fun withDefaultPriority(defaultPriority: Priority) = copy(defaultPriority = defaultPriority)

    /**
     * Sets __startupContext__.
     * @return Copy of this StartEvent (this object is immutable).
     */
    fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext)

    /**
     * Sets __startupParameters__.
     * @return Copy of this StartEvent (this object is immutable).
     */
    fun withStartupParameters(startupParameters: StartupParametersDefinition) =
      copy(startupParameters = startupParameters)

    /**
     * Sets __transition__.
     * @return Copy of this StartEvent (this object is immutable).
     */
    fun withTransition(transition: StartEventTransition) = copy(transition = transition)
  }
}
