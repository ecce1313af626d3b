package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition: VersionedModelObject() {
  /** The [ModelObject] type. */
  override fun _type() = TYPE

  /** The [ModelObject] transient identifier. */
  @Transient private val _transientId = Random.nextBytes(ByteArray(16)).decodeToString()
  /**
   * Random.nextBytes fills the given 16-byte array and returns it. The value is made per instance
   * and is not serialized, so each decoded object gets a new identifier.
   */
  override fun _transientId() = _transientId

  /** The custom [ModelObject] constraints. */
  @Transient private val _constraints = setOf<Constraint.Internal.Custom>()
  /**
   * Empty, so this type adds no custom internal constraints.
   */
  override fun _constraints() = _constraints

  /** The custom [ModelObject] external constraints. */
  @Transient private val _externalConstraints = setOf<Constraint.External.Custom>()
  /**
   * Empty, so this type adds no custom external constraints.
   */
  override fun _externalConstraints() = _externalConstraints

  /** The [ModelObject] fields metadata. */
  @Transient private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()
  /**
   * Empty because this class declares no fields of its own to describe.
   */
  override fun _fieldsMetadata() = _fieldsMetadata

  /**
   * Every flag has a default, so a serialized form that omits a flag still decodes. Each with*
   * method returns a new instance and leaves this one unchanged.
   */
  @SerialName("UserTaskTransitionParameters")
  @Serializable
  data class UserTaskTransitionParameters(
    /** nextTaskAssigneeSupported: Specifies if the assignee parameter of the next user task is supported */
    val nextTaskAssigneeSupported: Boolean = false,
    /** nextTaskAssigneeRequired: Specifies if the assignee parameter of the next user task is required */
    val nextTaskAssigneeRequired: Boolean = false,
    /** descriptionParamSupported: Specifies if the description transition parameter is supported */
    val descriptionParamSupported: Boolean = false,
    /** commentParamSupported: Specifies if the comment transition parameter is supported */
    val commentParamSupported: Boolean = true.orDefault(false),
    /** commentParamRequired: Specifies if the comment transition parameter is required */
    val commentParamRequired: Boolean = false,
    /** priorityParamSupported: Specifies if the priority transition parameter is supported */
    val priorityParamSupported: Boolean = false,
    /** dueDateParamSupported: Specifies if the dueDate transition parameter is supported */
    val dueDateParamSupported: Boolean = false,
    /** dueDateParamRequired: Specifies if the dueDate transition parameter is required */
    val dueDateParamRequired: Boolean = false,
    /** attachmentParamSupported: Specifies if the attachment parameter is supported */
    val attachmentParamSupported: Boolean = true.orDefault(false),
    /** attachmentParamRequired: Specifies if the attachment parameter is required */
    val attachmentParamRequired: Boolean = false,
  ): ModelObject() {
    /** The [ModelObject] type. */
    override fun _type() = TYPE

    /** The [ModelObject] transient identifier. */
    @Transient private val _transientId = Random.nextBytes(16).decodeToString()
    /**
     * Sixteen random bytes are decoded as UTF-8 when the object is created. The value is not
     * serialized, so a deserialized object or a copy() result gets a fresh identifier rather than
     * the original's.
     */
    override fun _transientId() = _transientId

    /** The custom [ModelObject] constraints. */
    @Transient private val _constraints = setOf<Constraint.Internal.Custom>()
    /**
     * Empty, so this type adds no custom internal constraints.
     */
    override fun _constraints() = _constraints

    /** The custom [ModelObject] external constraints. */
    @Transient private val _externalConstraints = setOf<Constraint.External.Custom>()
    /**
     * Empty, so this type adds no custom external constraints.
     */
    override fun _externalConstraints() = _externalConstraints

    /** The [ModelObject] fields metadata. */
    @Transient private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
      "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
      "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
      "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
      "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
      "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
      "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
      "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
      "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
      "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
    )
    /**
     * The declared return type is widened to Field because the private map holds LiteralValue
     * entries. Map is covariant in its value type, so the map is returned as is.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    /**
     * Updates the [nextTaskAssigneeSupported] field.
     * @param nextTaskAssigneeSupported
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(
      nextTaskAssigneeSupported = nextTaskAssigneeSupported,
    )

    /**
     * Updates the [nextTaskAssigneeRequired] field.
     * @param nextTaskAssigneeRequired
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(
      nextTaskAssigneeRequired = nextTaskAssigneeRequired,
    )

    /**
     * Updates the [descriptionParamSupported] field.
     * @param descriptionParamSupported
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(
      descriptionParamSupported = descriptionParamSupported,
    )

    /**
     * Updates the [commentParamSupported] field.
     * @param commentParamSupported
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withCommentParamSupported(commentParamSupported: Boolean) = copy(
      commentParamSupported = commentParamSupported,
    )

    /**
     * Updates the [commentParamRequired] field.
     * @param commentParamRequired
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withCommentParamRequired(commentParamRequired: Boolean) = copy(
      commentParamRequired = commentParamRequired,
    )

    /**
     * Updates the [priorityParamSupported] field.
     * @param priorityParamSupported
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(
      priorityParamSupported = priorityParamSupported,
    )

    /**
     * Updates the [dueDateParamSupported] field.
     * @param dueDateParamSupported
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(
      dueDateParamSupported = dueDateParamSupported,
    )

    /**
     * Updates the [dueDateParamRequired] field.
     * @param dueDateParamRequired
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(
      dueDateParamRequired = dueDateParamRequired,
    )

    /**
     * Updates the [attachmentParamSupported] field.
     * @param attachmentParamSupported
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(
      attachmentParamSupported = attachmentParamSupported,
    )

    /**
     * Updates the [attachmentParamRequired] field.
     * @param attachmentParamRequired
     * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
     */
    fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(
      attachmentParamRequired = attachmentParamRequired,
    )

    /**
     * Holds the type name that _type() returns for this nested class.
     */
    companion object {
      // Same string as this class's @SerialName, so _type() and the serialized type name agree.
      // Change both together.
      const val TYPE = "WorkflowDefinition.UserTaskTransitionParameters"
    }
  }
}
