package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The internal constructor keeps instances from being built outside this module. The serial name
 * is fixed, so renaming the class does not change the serialized type tag.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    val configParameters: Set<ModelObjectRef<ConfigParameter>>?,
    val configurationUnits: Set<ModelObjectRef<ConfigurationUnit>>,
    val tasks: Set<ModelObjectRef<BpmTask>>?,
    val forms: Set<ModelObjectRef<Form>>?,
    val taskInfoMappers: Set<ModelObjectRef<TaskInfoMapper>>?,
    /** Specifies additional parameters supported for the start task, and whether they should be displayed when the workflow is launched. */
    val startupParametersDefinition: StartupParametersDefinition
) : VersionedModelObject() {

  /**
   * The default contextType is whichever StartupContextType constant is declared first, so
   * reordering that enum changes the default.
   */
  @Serializable
  @SerialName("StartupContext")
  class StartupContext(
    val contextType: StartupContextType = StartupContextType.values().first(),
    val authoredEntity: ModelObjectRef<*>? = null,
    val conditionOnSelection: String? = null,
    val toParentReference: ModelObjectRef<*>? = null,
    val conditionOnParent: String? = null
  ) : ModelObject()

  /**
   * @property descriptionParamSupported - specifies if description can be provided
   * @property commentParamSupported - specifies if comment can be provided
   * @property commentParamRequired - specifies if comment is required
   * @property priorityParamSupported - specifies if priority can be provided
   * @property dueDateParamSupported - specifies if due date can be provided
   * @property dueDateParamRequired - specifies if due date is required
   * @property nextTaskAssigneeSupported - specifies if assignees for next tasks can be provided
   * @property nextTaskAssigneeRequired - specifies if assignees for next tasks are required
   * @property showContinuationDialog - specifies if start task dialog should be shown during workflow continuation
   */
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

    /**
     * Each instance draws 16 fresh random bytes, and the id is not serialized. A deserialized
     * instance or one made by copy() therefore never keeps an earlier id, so it must not be used
     * as a stable key.
     */
    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()
    /**
     * Empty means StartupParametersDefinition adds no custom internal constraints.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    /**
     * Empty means no custom external constraints are attached.
     */
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * The metadata snapshots the constructor values. The with* methods go through copy(), which
     * re-runs this initializer, so metadata always matches the fields. Each key must equal its
     * property name, and attachmentParam* appear here even though the KDoc above omits them.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
      "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
      "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
      "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
      "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
      "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
      "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
      "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
      "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
      "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
      "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean)
    )

    override fun _constraints() = _constraints

    override fun _externalConstraints() = _externalConstraints

    /**
     * This widens the LiteralValue map to the Field map that the override declares.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId() = _transientId

    /**
     * This qualified type name differs from the serial name "StartupParametersDefinition", so
     * renaming either does not change the other.
     */
    override fun _type() = "WorkflowDefinition.StartupParametersDefinition"

    /** Creates a copy of this model object, replacing just [descriptionParamSupported] with [descriptionParamSupported]. */
    fun withDescriptionParamSupported(descriptionParamSupported : Boolean) =
        copy(descriptionParamSupported = descriptionParamSupported)

    /** Creates a copy of this model object, replacing just [commentParamSupported] with [commentParamSupported]. */
    fun withCommentParamSupported(commentParamSupported : Boolean) =
        copy(commentParamSupported = commentParamSupported)

    /** Creates a copy of this model object, replacing just [commentParamRequired] with [commentParamRequired]. */
    fun withCommentParamRequired(commentParamRequired : Boolean) =
        copy(commentParamRequired = commentParamRequired)

    /** Creates a copy of this model object, replacing just [priorityParamSupported] with [priorityParamSupported]. */
    fun withPriorityParamSupported(priorityParamSupported : Boolean) =
        copy(priorityParamSupported = priorityParamSupported)

    /** Creates a copy of this model object, replacing just [dueDateParamSupported] with [dueDateParamSupported]. */
    fun withDueDateParamSupported(dueDateParamSupported : Boolean) =
        copy(dueDateParamSupported = dueDateParamSupported)

    /** Creates a copy of this model object, replacing just [dueDateParamRequired] with [dueDateParamRequired]. */
    fun withDueDateParamRequired(dueDateParamRequired : Boolean) =
        copy(dueDateParamRequired = dueDateParamRequired)

    /** Creates a copy of this model object, replacing just [nextTaskAssigneeSupported] with [nextTaskAssigneeSupported]. */
    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported : Boolean) =
        copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

    /** Creates a copy of this model object, replacing just [nextTaskAssigneeRequired] with [nextTaskAssigneeRequired]. */
    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired : Boolean) =
        copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

    /** Creates a copy of this model object, replacing just [attachmentParamSupported] with [attachmentParamSupported]. */
    fun withAttachmentParamSupported(attachmentParamSupported : Boolean) =
        copy(attachmentParamSupported = attachmentParamSupported)

    /** Creates a copy of this model object, replacing just [attachmentParamRequired] with [attachmentParamRequired]. */
    fun withAttachmentParamRequired(attachmentParamRequired : Boolean) =
        copy(attachmentParamRequired = attachmentParamRequired)

    /** Creates a copy of this model object, replacing just [showContinuationDialog] with [showContinuationDialog]. */
    fun withShowContinuationDialog(showContinuationDialog : Boolean) =
        copy(showContinuationDialog = showContinuationDialog)

  }

  @Transient
  open val scripts : Collection<Script> by lazy {
    buildList {
      mapNotNull { it.localEvents }.flatten().forEach {
        addAll(it.scripts)
      }
    }
  }

  @Transient
  override val namingConvention : NamingConvention = Workflow

  /**
   * This id is regenerated per instance, including after withStartupParametersDefinition, because
   * copy() runs the initializer again.
   */
  @Transient
  private val _transientId = Random.nextBytes(16).decodeToString()
  /**
   * Empty means WorkflowDefinition adds no custom internal constraints.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  /**
   * Empty means WorkflowDefinition adds no custom external constraints.
   */
  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  /**
   * This map is built from constructor values, and internalId comes from VersionedModelObject.
   * Nullable reference sets are passed through as-is, while configurationUnits is the only set
   * that can never be null. Keys must stay equal to the property names.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "internalId" to ModelObjectMetadata.Field.Literal("internalId", internalId, LiteralType.String),
    "configParameters" to ModelObjectMetadata.Field.NonOwnedSetOfRemoteRefs("configParameters", configParameters),
    "configurationUnits" to ModelObjectMetadata.Field.NonOwnedSetOfRemoteRefs("configurationUnits", configurationUnits),
    "tasks" to ModelObjectMetadata.Field.NonOwnedSetOfRemoteRefs("tasks", tasks),
    "forms" to ModelObjectMetadata.Field.NonOwnedSetOfRemoteRefs("forms", forms),
    "taskInfoMappers" to ModelObjectMetadata.Field.NonOwnedSetOfRemoteRefs("taskInfoMappers", taskInfoMappers),
    "startupParametersDefinition" to ModelObjectMetadata.Field.NonOwnedOwnedObject("startupParametersDefinition", startupParametersDefinition)
  )

  override fun _constraints() = _constraints

  override fun _externalConstraints() = _externalConstraints

  override fun _fieldsMetadata() = _fieldsMetadata

  override fun _transientId() = _transientId

  /**
   * This matches the serial name above, and both must change together if one is renamed.
   */
  override fun _type() = "WorkflowDefinition"

  /** Creates a copy of this model object, replacing just [startupParametersDefinition] with [startupParametersDefinition]. */
  open fun withStartupParametersDefinition(startupParametersDefinition : WorkflowDefinition.StartupParametersDefinition) =
      copy(startupParametersDefinition = startupParametersDefinition)

}
