package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  override val label: String,
) : VersionedModelObject() {
  /**
   * The label default is derived from the name argument, so building with only a name also sets a
   * label.
   */
  @Serializable
  @SerialName("StartEvent")
  data class StartEvent(
    override val name: String = "",
    override val position: Point = Point(),
    val label: String? = labelify(name).orDefault(""),
    val initiatorRequiredRole: ModelObjectRef<Any>? = null,
    val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
    val startupContext: StartupContext = StartupContext(),
    val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
    val transition: StartEventTransition = StartEventTransition(),
  ) : Step() {
    // Random per-instance id, not serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Declared in the class body, so equals, hashCode and copy ignore this and the other transient
     * fields. A copy gets a new random _transientId, and two equal events can still have different
     * ids.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values. Each with* call goes through copy, which rebuilds
     * this map, so the metadata always matches the fields of its own instance.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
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

    /**
     * Both constraint sets are always empty for this step.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    override fun _transientId(): String = _transientId
    /**
     * The type is qualified with the enclosing class name.
     */
    override fun _type(): String = "WorkflowDefinition.StartEvent"

    /**
     * Only the name is trimmed and replaced. The label keeps its current value and is not derived
     * again from the new name.
     */
    override fun withName(name: String): StartEvent = copy(name = name.trim())
    override fun withPosition(position: Point): StartEvent = copy(position = position)

    fun withLabel(label: String): StartEvent = copy(label = label.trim())
    fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
      copy(initiatorRequiredRole = initiatorRequiredRole)
    fun withDefaultPriority(defaultPriority: Priority): StartEvent =
      copy(defaultPriority = defaultPriority)
    fun withStartupContext(startupContext: StartupContext): StartEvent =
      copy(startupContext = startupContext)
    fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
      copy(startupParameters = startupParameters)
    fun withTransition(transition: StartEventTransition): StartEvent =
      copy(transition = transition)
  }
}
