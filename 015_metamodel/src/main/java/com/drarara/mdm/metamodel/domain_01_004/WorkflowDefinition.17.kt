package com.drarara.mdm.metamodel.domain_01_004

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

// Workflow definition, including the nested StartupParametersDefinition that holds
// the startup parameter flags and their metadata.
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition private constructor(
  val id: String,
  val workflowUid: String,
  val catalogName: String? = null,
  val schemaName: String? = null,
  val workflowName: String? = null,
  val label: String,
  val host: String,
  val implementationDeployed: Boolean = false,
  val implementationFile: String? = null,
  val implementationName: String? = null,
  val description: String? = null,
  val startupDefinition: StartupParametersDefinition = StartupParametersDefinition(
    showContinuationDialog = false,
  ),
) : VersionedModelObject() {
  // Random per-instance id, not serialized
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()
  /**
   * Transient fields are never written out. Their initializers run again on each construction or
   * deserialization, so decoded objects get fresh values.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

  /**
   * Nested serializable value class. Defaults that are not given apply when WorkflowDefinition
   * builds its default startupDefinition, which sets only showContinuationDialog to false.
   */
  @Serializable
  @SerialName("StartupParametersDefinition")
  data class StartupParametersDefinition constructor(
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
    val showContinuationDialog: Boolean = true.orDefault(false),
  ) : ModelObject() {
    // Random per-instance id, not serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()
    // This class declares no custom constraints, so this set is always empty.
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    // This class declares no external constraints, so this set is always empty.
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    // Built from the constructor values, so a decoded instance or a copy() result reflects its own
    // flags, not the flags of its source. Each key must match its modelPath and the property name.
    // A new flag needs a matching entry here, or it has no metadata.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = run {
      mapOf(
        "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "descriptionParamSupported",
          value = descriptionParamSupported,
          type = LiteralType.Boolean,
        ),
        "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "commentParamSupported",
          value = commentParamSupported,
          type = LiteralType.Boolean,
        ),
        "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "commentParamRequired",
          value = commentParamRequired,
          type = LiteralType.Boolean,
        ),
        "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "priorityParamSupported",
          value = priorityParamSupported,
          type = LiteralType.Boolean,
        ),
        "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "dueDateParamSupported",
          value = dueDateParamSupported,
          type = LiteralType.Boolean,
        ),
        "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "dueDateParamRequired",
          value = dueDateParamRequired,
          type = LiteralType.Boolean,
        ),
        "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "nextTaskAssigneeSupported",
          value = nextTaskAssigneeSupported,
          type = LiteralType.Boolean,
        ),
        "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "nextTaskAssigneeRequired",
          value = nextTaskAssigneeRequired,
          type = LiteralType.Boolean,
        ),
        "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "attachmentParamSupported",
          value = attachmentParamSupported,
          type = LiteralType.Boolean,
        ),
        "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "attachmentParamRequired",
          value = attachmentParamRequired,
          type = LiteralType.Boolean,
        ),
        "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
          modelPath = "showContinuationDialog",
          value = showContinuationDialog,
          type = LiteralType.Boolean,
        ),
      )
    }

    // Because copy() runs the constructor again, every with* result gets a new random id.
    override fun _transientId(): String = _transientId

    // This is the qualified nested name, not the shorter SerialName.
    override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    // The LiteralValue map can be returned as a Field map because Map is covariant in its value
    // type.
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    // The with* methods never change the receiver. Each returns a new instance with one flag
    // changed and with its metadata rebuilt.
    fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

    fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

    fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

    fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

    fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

    fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

    fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

    fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)

    fun withShowContinuationDialog(showContinuationDialog: Boolean) = copy(showContinuationDialog = showContinuationDialog)
  }
}
