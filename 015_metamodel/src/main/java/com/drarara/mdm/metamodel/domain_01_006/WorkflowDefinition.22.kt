package com.drarara.mdm.metamodel.domain_01_006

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
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(override val name: String) : VersionedModelObject() {
  /**
   * Each instance gets a fresh random id, and so does every copy made by a with* method. It is
   * never serialized, and it stays out of equals and hashCode because it is declared outside the
   * primary constructor.
   */
  @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * This is built once from the constructor's name. It stays in sync only because withName goes
   * through copy, which runs these initializers again.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
    mapOf("name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String))

  override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  override fun _transientId(): String = _transientId

  /**
   * This matches the SerialName by hand. The two strings are independent, so keep them aligned
   * when renaming.
   */
  override fun _type(): String = "WorkflowDefinition"

  fun withName(name: String): WorkflowDefinition = copy(name = name)

  /**
   * The default contextType is whichever StartupContextType constant is declared first, so
   * reordering that enum changes the default.
   */
  @Serializable
  @SerialName("StartupContext")
  data class StartupContext(
    val contextType: StartupContextType = StartupContextType.values().first(),
    val authoredEntity: ModelObjectRef? = null,
    val conditionOnSelection: String? = null,
    val toParentReference: ModelObjectRef? = null,
    val conditionOnParent: String? = null
  ) : ModelObject()

  @Serializable
  @SerialName("StartupParametersDefinition")
  data class StartupParametersDefinition(
    val descriptionParamSupported: Boolean = true.orDefault(false),
    val commentParamSupported: Boolean = true.orDefault(false),
    val commentParamRequired: Boolean = false,
    val priorityParamSupported: Boolean = true.orDefault(false),
    val dueDateParamSupported: Boolean = false,
    val dueDateParamRequired: Boolean = false,
    val nextTaskAssigneeSupported: Boolean = false,
    val nextTaskAssigneeRequired: Boolean = false,
    val attachmentParamSupported: Boolean = true.orDefault(false),
    val attachmentParamRequired: Boolean = false,
    val showContinuationDialog: Boolean = true.orDefault(false)
  ) : ModelObject() {
    @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Every key and field name here is typed out as a string that matches a property. Renaming a
    // property means updating both strings, or the metadata will report a name that no longer
    // exists.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
      mapOf(
        "descriptionParamSupported" to
          ModelObjectMetadata.Field.LiteralValue(
            "descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
        "commentParamSupported" to
          ModelObjectMetadata.Field.LiteralValue(
            "commentParamSupported", commentParamSupported, LiteralType.Boolean),
        "commentParamRequired" to
          ModelObjectMetadata.Field.LiteralValue(
            "commentParamRequired", commentParamRequired, LiteralType.Boolean),
        "priorityParamSupported" to
          ModelObjectMetadata.Field.LiteralValue(
            "priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
        "dueDateParamSupported" to
          ModelObjectMetadata.Field.LiteralValue(
            "dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
        "dueDateParamRequired" to
          ModelObjectMetadata.Field.LiteralValue(
            "dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
        "nextTaskAssigneeSupported" to
          ModelObjectMetadata.Field.LiteralValue(
            "nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
        "nextTaskAssigneeRequired" to
          ModelObjectMetadata.Field.LiteralValue(
            "nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
        "attachmentParamSupported" to
          ModelObjectMetadata.Field.LiteralValue(
            "attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
        "attachmentParamRequired" to
          ModelObjectMetadata.Field.LiteralValue(
            "attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        "showContinuationDialog" to
          ModelObjectMetadata.Field.LiteralValue(
            "showContinuationDialog", showContinuationDialog, LiteralType.Boolean)
      )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    // The stored map holds LiteralValue entries. It can be returned as Map<String, Field> because
    // Map is covariant in its value type.
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    // This type string is qualified with the outer class and differs from the SerialName
    // "StartupParametersDefinition". Changing one does not change the other.
    override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

    // Each with* method returns a new instance and leaves this one unchanged. Because copy
    // rebuilds _fieldsMetadata and _transientId, the new instance's metadata reflects the changed
    // flag.
    fun withDescriptionParamSupported(descriptionParamSupported: Boolean):
        StartupParametersDefinition = copy(descriptionParamSupported = descriptionParamSupported)

    fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition =
        copy(commentParamSupported = commentParamSupported)

    fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition =
        copy(commentParamRequired = commentParamRequired)

    fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition =
        copy(priorityParamSupported = priorityParamSupported)

    fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition =
        copy(dueDateParamSupported = dueDateParamSupported)

    fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition =
        copy(dueDateParamRequired = dueDateParamRequired)

    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean):
        StartupParametersDefinition =
        copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean):
        StartupParametersDefinition =
        copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

    fun withAttachmentParamSupported(attachmentParamSupported: Boolean):
        StartupParametersDefinition =
        copy(attachmentParamSupported = attachmentParamSupported)

    fun withAttachmentParamRequired(attachmentParamRequired: Boolean):
        StartupParametersDefinition =
        copy(attachmentParamRequired = attachmentParamRequired)

    fun withShowContinuationDialog(showContinuationDialog: Boolean):
        StartupParametersDefinition =
        copy(showContinuationDialog = showContinuationDialog)
  }
}
