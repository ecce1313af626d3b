package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {
  /**
   * As a data class, equals and hashCode cover only the constructor properties, so two events with
   * the same values are equal even though their _transientId differs.
   */
  @Serializable
  @SerialName("StartEvent")
  public data class StartEvent(
    override val name: String = "",
    public val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    public val defaultPriority: String = "NORMAL",
    public val startupContext: StartupContext = StartupContext(),
    public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
    public val transition: StartEventTransition = StartEventTransition(),
  ) : Event() {
    // Per-instance id, not serialized
    @Transient
    private val _transientId: String = Random.Default.nextBytes(16).decodeToString()

    /**
     * Transient with a default, so it is never read from input and stays empty after decoding.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once from the constructor values. All of them are vals, so each entry stays in step
     * with its property, and the keys match the property names. Decoding runs this initializer
     * again from the decoded values.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue(
        name = "name",
        value = name,
        type = LiteralType.String
      ), 
      "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
        name = "initiatorRequiredRole",
        value = initiatorRequiredRole,
        xpathFilter = "//role:roles[*]"
      ), 
      "defaultPriority" to ModelObjectMetadata.Field.LiteralValue(
        name = "defaultPriority",
        value = defaultPriority,
        type = LiteralType.String
      ), 
      "startupContext" to ModelObjectMetadata.Field.ObjectValue(
        name = "startupContext",
        value = startupContext
      ), 
      "startupParameters" to ModelObjectMetadata.Field.ObjectValue(
        name = "startupParameters",
        value = startupParameters
      ), 
      "transition" to ModelObjectMetadata.Field.ObjectValue(
        name = "transition",
        value = transition
      )
    )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition.StartEvent"

    /**
     * Each with-method goes through copy(), which reruns the initializers, so the result gets a
     * new random _transientId and a rebuilt _fieldsMetadata.
     */
    public fun withName(name: String): StartEvent = copy(name = name)

    public fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
        copy(initiatorRequiredRole = initiatorRequiredRole)

    public fun withDefaultPriority(defaultPriority: String): StartEvent =
        copy(defaultPriority = defaultPriority)

    public fun withStartupContext(startupContext: StartupContext): StartEvent =
        copy(startupContext = startupContext)

    public fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
        copy(startupParameters = startupParameters)

    public fun withTransition(transition: StartEventTransition): StartEvent =
        copy(transition = transition)
  }
}
