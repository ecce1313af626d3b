package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The underscore properties here are constructor properties, not transient ones as in the nested
 * transition, so they are serialized with the definition. The internal constructor keeps
 * construction inside this module.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition internal constructor (
  protected val name: String,
  protected val label: String,
  override val _transientId: String,
  override val _constraints: Set<Constraint.Internal.Custom>,
  override val _externalConstraints: Set<Constraint.External.Custom>,
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>,
) : VersionedModelObject() {

  /**
   * A missing name or label decodes as an empty string, and missing transitions decode as an empty
   * list. application, assigneeRequiredRole and taskType have no default, so input without them
   * fails to decode.
   */
  @Serializable
  @SerialName("UserTask")
  public class UserTask(
    override val name: String = "",
    override val label: String = "",
    public val icon: String? = null,
    public val application: ModelObjectRef<Any>,
    public val assigneeRequiredRole: ModelObjectRef<Any>,
    public val assigneeCondition: String? = null,
    public val assigneeCanRelease: Boolean = false,
    public val assigneeCanReassign: Boolean = false,
    public val taskType: TaskType,
    public val entity: ModelObjectRef<Any>? = null,
    public val stepper: ModelObjectRef<Any>? = null,
    override val transitions: List<Transition> = emptyList(),
  ) : Task()

  /**
   * No parameter has a default, so decoding fails unless every field is present, including the
   * nullable icon, requiredRole and condition. The serial name is the type discriminator, so
   * renaming it breaks previously stored data.
   */
  @Serializable
  @SerialName("UserTaskTransition")
  public class UserTaskTransition(
    override val name: String,
    override val label: String,
    override val toStep: ModelObjectRef<Any>,
    public val icon: String?,
    public val requiredRole: ModelObjectRef<Any>?,
    public val condition: String?,
    public val availableFromMyTasks: Boolean,
    public val selectNextTaskAssignee: Boolean,
    public val descriptionParamSupported: Boolean,
    public val commentParamSupported: Boolean,
    public val commentParamRequired: Boolean,
    public val priorityParamSupported: Boolean,
    public val dueDateParamSupported: Boolean,
    public val dueDateParamRequired: Boolean,
    public val attachmentParamSupported: Boolean,
    public val attachmentParamRequired: Boolean,
    public val userTaskCompletionRequired: Boolean,
    public val behaviorOnTransition: OnTransitionBehavior,
    public val showContinuationDialog: Boolean,
  ) : Transition() {

    // Identifies this instance in memory only; built from 16 random bytes.
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    // Transient, so it is never written and always comes back empty after decoding; custom
    // internal constraints on a transition do not survive serialization.
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    // Transient for the same reason, so external custom constraints are likewise dropped when a
    // transition is decoded.
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Describes each serialized property of this transition, keyed by property name.
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),
      "toStep" to ModelObjectMetadata.Field.Reference("toStep", this.toStep, "...steps[*]"),
      "icon" to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String),
      "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", this.requiredRole, "//role:roles[*]"),
      "condition" to ModelObjectMetadata.Field.LiteralValue("condition", this.condition, LiteralType.String),
      "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", this.availableFromMyTasks, LiteralType.Boolean),
      "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", this.selectNextTaskAssignee, LiteralType.Boolean),
      "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", this.descriptionParamSupported, LiteralType.Boolean),
      "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", this.commentParamSupported, LiteralType.Boolean),
      "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", this.commentParamRequired, LiteralType.Boolean),
      "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", this.priorityParamSupported, LiteralType.Boolean),
      "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", this.dueDateParamSupported, LiteralType.Boolean),
      "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", this.dueDateParamRequired, LiteralType.Boolean),
      "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", this.attachmentParamSupported, LiteralType.Boolean),
      "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", this.attachmentParamRequired, LiteralType.Boolean),
      "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", this.userTaskCompletionRequired, LiteralType.Boolean),
      "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", this.behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
      "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", this.showContinuationDialog, LiteralType.Boolean),
    )
  }
}
