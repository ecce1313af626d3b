package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName is the serialized type name, so renaming the class does not change stored data.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  override val label: String,

  val steps: List<Step> = emptyList(),
  val triggerEvent: Trigger.Event? = null,
  val triggerError: Trigger.Error? = null,

  val trash: Boolean = false,
) : VersionedModelObject(), NamedModelObject, WithIcon {
  /**
   * Keyed by name, so two definitions with the same name share this id, unlike the random ids of
   * UserTask.
   */
  @Transient override val _transientId = name
  /**
   * Transient members are not written out and are recomputed on every decode.
   */
  @Transient override val _constraints = setOf<Constraint.Internal.Custom>()
  @Transient override val _externalConstraints = setOf<Constraint.External.Custom>()
  @Transient override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>()

  /**
   * The default taskType is the first TaskType constant, so reordering that enum changes the
   * default. The default label is derived from name when the object is built.
   */
  @Serializable
  @SerialName("UserTask")
  data class UserTask(
    override val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    override val icon: String? = null,

    val application: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    val assigneeRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    val assigneeCondition: String? = null,
    val assigneeCanRelease: Boolean = true,
    val assigneeCanReassign: Boolean = false,
    val taskType: TaskType = TaskType.values().first(),
    val entity: ModelObjectRef<@Contextual Any>? = null,
    val stepper: ModelObjectRef<@Contextual Any>? = null,

    val transitions: List<UserTaskTransition> = emptyList(),
  ) : Task() {
    // Random per-instance id, not derived from the task's content
    @Transient override val _transientId = Random.nextBytes(16).decodeToString()
    @Transient override val _constraints = setOf<Constraint.Internal.Custom>()
    @Transient override val _externalConstraints = setOf<Constraint.External.Custom>()
    // Built from the constructor values, so copy() and deserialization rebuild it. The stepper
    // path filters by the entity's name, so it depends on the entity field.
    @Transient override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
      "application" to ModelObjectMetadata.Field.Reference("application", application, "//mda:applications[*]"),
      "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", assigneeRequiredRole, "//role:roles[*]"),
      "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", assigneeCondition, LiteralType.String),
      "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean),
      "assigneeCanReassign" to ModelObjectMetadata.Field.LiteralValue("assigneeCanReassign", assigneeCanReassign, LiteralType.Boolean),
      "taskType" to ModelObjectMetadata.Field.EnumValue("taskType", taskType, "TaskType", { TaskType.values().toSet() }),
      "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
      "stepper" to ModelObjectMetadata.Field.Reference("stepper", stepper, "//mda:entities[name=.entity.name].steppers[*]"),
      "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", types = listOf("WorkflowDefinition.UserTaskTransition"), value = transitions),
    )

    // associateBy keeps the last transition when names repeat; an empty list gives an empty map.
    @Transient
    private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }
  }
}
