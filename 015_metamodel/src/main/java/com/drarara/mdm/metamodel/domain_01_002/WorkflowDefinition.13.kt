package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  override val _transientId: String,
  override val _constraints: Set<Constraint.Internal.Custom>,
  override val _externalConstraints: Set<Constraint.External.Custom>,
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>,
) : VersionedModelObject() {
  /**
   * Configuration of the parameters available when starting the Workflow.
   */
  @Serializable
  @SerialName("StartupParametersDefinition")
  public class StartupParametersDefinition(
    public val descriptionParamSupported: Boolean = true.orDefault(false),
    public val commentParamSupported: Boolean = true.orDefault(false),
    public val commentParamRequired: Boolean = false,
    public val priorityParamSupported: Boolean = true.orDefault(false),
    public val dueDateParamSupported: Boolean = false,
    public val dueDateParamRequired: Boolean = false,
    public val selectNextTaskAssignee: Boolean = false,
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    public val attachmentParamRequired: Boolean = false,
  ) : ModelObject() {
    /**
     * A new id is drawn on every construction, so two objects built with the same flags still
     * carry different ids. Random bytes that are not valid UTF-8 decode to replacement characters,
     * so the id's length is not fixed at 16.
     */
    public override val _transientId: String = Random.Default.nextBytes(16).decodeToString()

    /**
     * This nested configuration never carries constraints of its own.
     */
    public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Keys match the property names, with one Boolean entry per constructor flag. A new flag needs
     * its own entry here too. Values are captured once, at construction.
     */
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
        mapOf("descriptionParamSupported" to
        ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported",
        descriptionParamSupported, LiteralType.Boolean), "commentParamSupported" to
        ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported,
        LiteralType.Boolean), "commentParamRequired" to
        ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired,
        LiteralType.Boolean), "priorityParamSupported" to
        ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported,
        LiteralType.Boolean), "dueDateParamSupported" to
        ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported,
        LiteralType.Boolean), "dueDateParamRequired" to
        ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired,
        LiteralType.Boolean), "selectNextTaskAssignee" to
        ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, 
        LiteralType.Boolean), "attachmentParamSupported" to
        ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported",
        attachmentParamSupported, LiteralType.Boolean), "attachmentParamRequired" to
        ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired,
        LiteralType.Boolean))
  }

  /**
   * The SerialName values act as type discriminators in serialized data. Renaming one breaks
   * reading previously stored definitions.
   */
  @Serializable
  @SerialName("Step")
  public sealed class Step : ModelObject() {
    public abstract val name: String
  }

  @Serializable
  @SerialName("Task")
  public sealed class Task : Step() {
    public abstract override val name: String

    public abstract val label: String

    public abstract val icon: String?
  }

  @Serializable
  @SerialName("Transition")
  public sealed class Transition : ModelObject() {
    public abstract val name: String

    public abstract val label: String

    /**
     * The target is held as a reference rather than a Step instance, so one step can be the target
     * of several transitions.
     */
    public abstract val toStep: ModelObjectRef<Any>
  }

  /**
   * Equality covers every constructor property, including the private references and _transientId.
   * Two tasks with identical settings but different ids are therefore unequal.
   */
  @Serializable
  @SerialName("UserTask")
  public data class UserTask(
    public override val name: String,
    public override val label: String,
    public override val icon: String?,
    private val application: ModelObjectRef<Any>,
    private val assigneeRequiredRole: ModelObjectRef<Any>,
    public val assigneeCondition: String?,
    public val assigneeCanRelease: Boolean,
    public val assigneeCanReassign: Boolean,
    public val taskType: TaskType,
    private val entity: ModelObjectRef<Any>?,
    private val stepper: ModelObjectRef<Any>?,
    public val transitions: List<UserTaskTransition>,
    public override val _transientId: String,
    public override val _constraints: Set<Constraint.Internal.Custom>,
    public override val _externalConstraints: Set<Constraint.External.Custom>,
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>,
  ) : Task()
}
