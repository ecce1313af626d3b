package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.EnumValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

//
// This class is used to define a workflow.
//
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  //
  // Name of the workflow definition.
  //
  public override val name: String
) : VersionedModelObject() {

  // Start event defines the beginning of the workflow.
  @Serializable
  @SerialName("StartEvent")
  public data class StartEvent(
      override val name: String = "",
      public override val position: Point = Point(),

      // The role required to initiate the workflow.
      // @type //role:roles[*]
      public val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,

      // The default priority given to created workflow steps during the workflow execution.
      public val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),

      // Startup context of the workflow.
      // @default
      public val startupContext: StartupContext = StartupContext(),

      // Startup parameters definition.
      // @default
      public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),

      // Transition of the start event.
      // @default
      public val transition: StartEventTransition = StartEventTransition()

  ) : Event() {
    /**
     * Qualified with the enclosing class name, so it differs from the "StartEvent" serial name.
     */
    override val _type: String
      get() = "WorkflowDefinition.StartEvent"
    // Random 16 bytes decoded as text, used as an identifier that is not serialized.
    @Transient override val _transientId: String = Random.nextBytes(16).decodeToString()
    /**
     * Transient, so these empty constraint sets are never written out and come back empty on
     * decoding.
     */
    @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values; no field can change afterwards, so each with* call
     * gets a new map through copy. Keys match the property names, and the enum entry lists every
     * Priority as an allowed value.
     */
    @Transient override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to LiteralValue("name", name, LiteralType.String),
        "position" to ObjectValue("position", position),
        "initiatorRequiredRole" to Reference("initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]"),
        "defaultPriority" to EnumValue("defaultPriority", defaultPriority, "Priority", { Priority.values().toSet() }),
        "startupContext" to ObjectValue("startupContext", startupContext),
        "startupParameters" to ObjectValue("startupParameters", startupParameters),
        "transition" to ObjectValue("transition", transition)
    )

    /**
     * Unlike the constructor, this trims the name, so " Start " is stored as "Start". Because copy
     * runs the constructor again, the new instance also gets a fresh _transientId and a rebuilt
     * _fieldsMetadata.
     */
    override fun withName(name: String) = copy(name = name.trim())

    /**
     * The position is stored as given, with no normalization.
     */
    public override fun withPosition(position: Point) = copy(position = position)

    // @param initiatorRequiredRole The role required to initiate the workflow.
    // @type //role:roles[*]
    fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) =
        copy(initiatorRequiredRole = initiatorRequiredRole)

    // @param defaultPriority The default priority given to created workflow steps during the workflow execution.
    fun withDefaultPriority(defaultPriority: Priority) =
        copy(defaultPriority = defaultPriority)

    // @param startupContext Startup context of the workflow.
    // @default
    fun withStartupContext(startupContext: StartupContext) =
        copy(startupContext = startupContext)

    // @param startupParameters Startup parameters definition.
    // @default
    fun withStartupParameters(startupParameters: StartupParametersDefinition) =
        copy(startupParameters = startupParameters)

    // @param transition Transition of the start event.
    // @default
    fun withTransition(transition: StartEventTransition) =
        copy(transition = transition)
  }
}
