package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The constructor is private, so callers cannot build instances directly with new names and
 * labels.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition
/**
 * Create a [WorkflowDefinition].
 *
 * @param name The workflow name.
 * @param label The workflow label.
 */
private constructor(
  override val name: String,
  override val label: String
) : VersionedModelObject() {

  /** A transition that ends in a user task and carries its parameter flags and field metadata. */
  @Serializable
  @SerialName("UserTaskTransition")
  public data class UserTaskTransition(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    /** The target step of the transition. */
    override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    public val icon: String? = null,
    public val requiredRole: ModelObjectRef<@Contextual Any>? = null,
    public val condition: String? = null,
    public val availableFromMyTasks: Boolean = false,
    public val selectNextTaskAssignee: Boolean = false,
    /** Defines if the task form displays a field to capture task descriptions. */
    public val descriptionParamSupported: Boolean = false,
    /** Defines if the task form displays a field to capture comments. */
    public val commentParamSupported: Boolean = true.orDefault(false),
    /** Defines if the comments are required when completing the task. */
    public val commentParamRequired: Boolean = false,
    /** Defines if the task form displays a field to capture task priority. */
    public val priorityParamSupported: Boolean = false,
    /** Defines if the task form displays a field to capture task due dates. */
    public val dueDateParamSupported: Boolean = false,
    /** Defines if the due date is required when completing the task. */
    public val dueDateParamRequired: Boolean = false,
    /** Defines if the task form displays a field to add attachments. */
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    /** Defines if an attachment is required when completing the task. */
    public val attachmentParamRequired: Boolean = false,
    /** When TRUE, the task must be completed to exit it. */
    public val userTaskCompletionRequired: Boolean = true.orDefault(false),
    /** The behavior applied on transition; defaults to the first [OnTransitionBehavior] value. */
    public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
    /** Defines if a continuation dialog is shown. */
    public val showContinuationDialog: Boolean = true.orDefault(false)
  ) : Transition() {
    /**
     * A fresh random id is drawn for each instance, so two transitions with equal fields still get
     * different ids. It is declared in the class body, so data-class equals, hashCode and copy
     * ignore it, and copy draws a new one. Decoding arbitrary bytes as UTF-8 can yield more or
     * fewer than 16 characters.
     */
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * This transition declares no custom internal constraints; validation relies on what the base
     * types define.
     */
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    /**
     * No custom external constraints either.
     */
    override val _externalConstraints: Set<Constraint.External.Custom> =
      emptySet()

    /**
     * Built once at construction from the constructor values, so it reflects the instance's own
     * fields; copy rebuilds it for the new values. Keys must stay equal to the property names, and
     * each new constructor property needs an entry here. The reference paths resolve toStep among
     * sibling steps and requiredRole among the model's roles. The enum entry passes a lambda so
     * the allowed values are listed only when asked.
     */
    override val _fieldsMetadata: Map<String, Field> =
      mapOf(
        "name" to LiteralValue("name", name, LiteralType.String),
        "label" to LiteralValue("label", label, LiteralType.String),
        "toStep" to Reference("toStep", toStep, "...steps[*]"),
        "icon" to LiteralValue("icon", icon, LiteralType.String),
        "requiredRole" to Reference("requiredRole", requiredRole, "//role:roles[*]"),
        "condition" to LiteralValue("condition", condition, LiteralType.String),
        "availableFromMyTasks" to
          LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
        "selectNextTaskAssignee" to
          LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, LiteralType.Boolean),
        "descriptionParamSupported" to
          LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
        "commentParamSupported" to
          LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
        "commentParamRequired" to
          LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
        "priorityParamSupported" to
          LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
        "dueDateParamSupported" to
          LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
        "dueDateParamRequired" to
          LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
        "attachmentParamSupported" to
          LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
        "attachmentParamRequired" to
          LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        "userTaskCompletionRequired" to
          LiteralValue(
            "userTaskCompletionRequired",
            userTaskCompletionRequired,
            LiteralType.Boolean
          ),
        "behaviorOnTransition" to
          Field.EnumValue(
            "behaviorOnTransition",
            behaviorOnTransition,
            "OnTransitionBehavior",
            { OnTransitionBehavior.values().toSet() }
          ),
        "showContinuationDialog" to
          LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean)
      )
  }
}
