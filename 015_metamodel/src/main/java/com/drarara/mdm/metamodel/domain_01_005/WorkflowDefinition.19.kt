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
 * Workflow model object. The start and task activities are required. The fork and target-tasks
 * activities must be passed explicitly but may be null. The remaining activities default to null.
 * Missing startup parameters are replaced by a default instance.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition internal constructor(
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString(),
  name: String,
  displayName: String,
  public val bindingFileUri: String,
  public val processLifeCycle: ProcessLifeCycle,
  public val startActivity: StartActivity,
  public val taskActivity: TaskActivity,
  targetTasksActivity: TargetTasksActivity?,
  forkActivity: ForkActivity?,
  public val preProcessActivity: PreProcessActivity? = null,
  public val postProcessActivity: PostProcessActivity? = null,
  public val postTaskActivity: PostTaskActivity? = null,
  public val endActivity: EndActivity? = null,
  description: String? = null,
  startupParameters: StartupParametersDefinition? = null,
) : VersionedModelObject(name, displayName) {
  public val forkActivity: ForkActivity? = forkActivity

  public val targetTasksActivity: TargetTasksActivity? = targetTasksActivity

  public val description: String? = description

  /**
   * Never null for callers: a null argument becomes StartupParametersDefinition(), in which every
   * Required flag is false.
   */
  public val startupParameters: StartupParametersDefinition =
      startupParameters ?: StartupParametersDefinition()

  /**
   * Identity comes from the random transient value, not from the name or version.
   */
  override val id: String
    get() = _transientId

  /**
   * Always empty here, and transient, so no custom constraints survive serialization.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  override val constraints: Set<Constraint.Internal.Custom>
    get() = _constraints

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  override val externalConstraints: Set<Constraint.External.Custom>
    get() = _externalConstraints

  /**
   * Built once during construction from the values present at that moment, with one entry per
   * field and the key equal to its typeId. mapOf keeps insertion order, so iteration yields the
   * activities in this sequence: start, pre-process, task, fork, target tasks, post-task,
   * post-process, end. Optional activities are still listed when null, as faceted entries with a
   * null value. The version and localDisplayNames entries read inherited members, which are
   * already set because the superclass constructor has run. The description and startupParameters
   * entries take the constructor arguments as given, not the properties declared above.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.NameValue(
      typeId = "name",
      value = name
    ),
    "version" to ModelObjectMetadata.Field.LiteralValue(
      typeId = "version",
      value = version,
      literalType = LiteralType.Number
    ),
    "displayName" to ModelObjectMetadata.Field.LiteralValue(
      typeId = "displayName",
      value = displayName,
      literalType = LiteralType.String
    ),
    "localDisplayNames" to ModelObjectMetadata.Field.MapOfString(
      typeId = "localDisplayNames",
      value = localDisplayNames
    ),
    "bindingFileUri" to ModelObjectMetadata.Field.LiteralValue(
      typeId = "bindingFileUri",
      value = bindingFileUri,
      literalType = LiteralType.String
    ),
    "processLifeCycle" to ModelObjectMetadata.Field.LiteralValue(
      typeId = "processLifeCycle",
      value = processLifeCycle.name,
      literalType = LiteralType.String
    ),
    "startActivity" to ModelObjectMetadata.Field.ContainmentValue(
      typeId = "startActivity",
      value = startActivity
    ),
    "preProcessActivity" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "preProcessActivity",
      value = preProcessActivity
    ),
    "taskActivity" to ModelObjectMetadata.Field.ContainmentValue(
      typeId = "taskActivity",
      value = taskActivity
    ),
    "forkActivity" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "forkActivity",
      value = forkActivity
    ),
    "targetTasksActivity" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "targetTasksActivity",
      value = targetTasksActivity
    ),
    "postTaskActivity" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "postTaskActivity",
      value = postTaskActivity
    ),
    "postProcessActivity" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "postProcessActivity",
      value = postProcessActivity
    ),
    "endActivity" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "endActivity",
      value = endActivity
    ),
    "description" to ModelObjectMetadata.Field.LiteralValue(
      typeId = "description",
      value = description,
      literalType = LiteralType.String
    ),
    "startupParameters" to ModelObjectMetadata.Field.FacetedValue(
      typeId = "startupParameters",
      value = startupParameters
    ),
  )

  override val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
    get() = _fieldsMetadata

  /**
   * Flags for which startup parameters the workflow accepts or demands. As a data class, equality
   * covers only these eleven booleans; the transient id and metadata are excluded.
   */
  @Serializable
  @SerialName("StartupParametersDefinition")
  public data class StartupParametersDefinition internal constructor(
    public val descriptionParamSupported: Boolean = true.orDefault(false),
    public val commentParamSupported: Boolean = true.orDefault(false),
    public val commentParamRequired: Boolean = false,
    public val priorityParamSupported: Boolean = true.orDefault(false),
    public val dueDateParamSupported: Boolean = false,
    public val dueDateParamRequired: Boolean = false,
    public val nextTaskAssigneeSupported: Boolean = false,
    public val nextTaskAssigneeRequired: Boolean = false,
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    public val attachmentParamRequired: Boolean = false,
    public val showContinuationDialog: Boolean = true.orDefault(false),
  ) : ModelObject() {
    // Random per-instance id; not part of equality or serialization
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    override val id: String
      get() = _transientId

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override val constraints: Set<Constraint.Internal.Custom>
      get() = _constraints

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    override val externalConstraints: Set<Constraint.External.Custom>
      get() = _externalConstraints

    /**
     * Exactly eleven Boolean literal entries, one per constructor flag, all captured at
     * construction. Because the class is immutable, a copy() yields a new map and a new id.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "descriptionParamSupported",
        value = descriptionParamSupported,
        literalType = LiteralType.Boolean
      ),
      "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "commentParamSupported",
        value = commentParamSupported,
        literalType = LiteralType.Boolean
      ),
      "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "commentParamRequired",
        value = commentParamRequired,
        literalType = LiteralType.Boolean
      ),
      "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "priorityParamSupported",
        value = priorityParamSupported,
        literalType = LiteralType.Boolean
      ),
      "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "dueDateParamSupported",
        value = dueDateParamSupported,
        literalType = LiteralType.Boolean
      ),
      "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "dueDateParamRequired",
        value = dueDateParamRequired,
        literalType = LiteralType.Boolean
      ),
      "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "nextTaskAssigneeSupported",
        value = nextTaskAssigneeSupported,
        literalType = LiteralType.Boolean
      ),
      "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "nextTaskAssigneeRequired",
        value = nextTaskAssigneeRequired,
        literalType = LiteralType.Boolean
      ),
      "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "attachmentParamSupported",
        value = attachmentParamSupported,
        literalType = LiteralType.Boolean
      ),
      "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "attachmentParamRequired",
        value = attachmentParamRequired,
        literalType = LiteralType.Boolean
      ),
      "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
        typeId = "showContinuationDialog",
        value = showContinuationDialog,
        literalType = LiteralType.Boolean
      ),
    )

    override val fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue>
      get() = _fieldsMetadata
  }
}
