package com.drarara.mdm.metamodel.domain_01_005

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

/**
 * Every field declared here is transient, so all serialized state comes from the superclass.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {
  /**
   * Not serialized, and drawn fresh per instance, so two decodings of the same definition get
   * different ids.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * Reads the inherited values once, after the superclass constructor has run. The map is not
   * serialized.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "id" to ModelObjectMetadata.Field.LiteralValue("id", id, LiteralType.String),
    "version" to ModelObjectMetadata.Field.LiteralValue("version", version,
        LiteralType.String),
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "displayName" to ModelObjectMetadata.Field.LiteralValue("displayName", displayName,
        LiteralType.String),
    "description" to ModelObjectMetadata.Field.LiteralValue("description", description,
        LiteralType.MultilineString),
  )

  /**
   * User task transition related config
   */
  @Serializable
  @SerialName("UserTaskTransitionParameters")
  public data class UserTaskTransitionParameters(
    public val nextTaskAssigneeSupported: Boolean = false,
    public val nextTaskAssigneeRequired: Boolean = false,
    public val descriptionParamSupported: Boolean = false,
    public val commentParamSupported: Boolean = true.orDefault(false),
    public val commentParamRequired: Boolean = false,
    public val priorityParamSupported: Boolean = false,
    public val dueDateParamSupported: Boolean = false,
    public val dueDateParamRequired: Boolean = false,
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    public val attachmentParamRequired: Boolean = false,
  ) : ModelObject() {
    // Marked @Transient, so this id is never serialized and is drawn fresh for every instance,
    // including each copy() and each decoded object. It is declared outside the constructor, so
    // data-class equals and hashCode ignore it.
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    // No custom constraints are declared, so both constraint accessors return these empty sets.
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Built once from the constructor values. They are vals and every with* call goes through
    // copy(), so each copy builds its own map, which always matches its properties.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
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

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun _externalConstraints(): Set<Constraint.External.Custom> =
        _externalConstraints

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
        _fieldsMetadata

    public override fun _transientId(): String = _transientId

    // This type name carries the outer-class prefix, while the SerialName above does not.
    public override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

    // Returns a new instance and leaves this one unchanged. Each flag is set on its own, and
    // nothing here ties a Required flag to its Supported flag.
    public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean):
        UserTaskTransitionParameters = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

    public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean):
        UserTaskTransitionParameters = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

    public fun withDescriptionParamSupported(descriptionParamSupported: Boolean):
        UserTaskTransitionParameters = copy(descriptionParamSupported = descriptionParamSupported)

    public fun withCommentParamSupported(commentParamSupported: Boolean):
        UserTaskTransitionParameters = copy(commentParamSupported = commentParamSupported)

    public fun withCommentParamRequired(commentParamRequired: Boolean):
        UserTaskTransitionParameters = copy(commentParamRequired = commentParamRequired)

    public fun withPriorityParamSupported(priorityParamSupported: Boolean):
        UserTaskTransitionParameters = copy(priorityParamSupported = priorityParamSupported)

    public fun withDueDateParamSupported(dueDateParamSupported: Boolean):
        UserTaskTransitionParameters = copy(dueDateParamSupported = dueDateParamSupported)

    public fun withDueDateParamRequired(dueDateParamRequired: Boolean):
        UserTaskTransitionParameters = copy(dueDateParamRequired = dueDateParamRequired)

    public fun withAttachmentParamSupported(attachmentParamSupported: Boolean):
        UserTaskTransitionParameters = copy(attachmentParamSupported = attachmentParamSupported)

    public fun withAttachmentParamRequired(attachmentParamRequired: Boolean):
        UserTaskTransitionParameters = copy(attachmentParamRequired = attachmentParamRequired)
  }
}
