package com.drarara.mdm.metamodel.domain_01_003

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

/**
 * Serialized under this fixed name, so renaming the class leaves the format unchanged. Property
 * names are the field keys, so renaming a property such as comptuteUITaskStageFieldFn changes the
 * format.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val actors: Map<String, Actor>,
  val contributorRoles: Map<String, ContributorRole>,
  val taskFormLayouts: Map<String, TaskFormLayout>,
  val taskFormContextualActions: Map<String, TaskFormContextualAction>,
  val actions: Map<String, Action>,
  val tasks: Map<String, Task>,
  val vars: Map<String, Var>,
  val dataTypes: Map<String, DataType>,
  val events: Map<String, Event>,
  val gates: Map<String, Gate>,
  val transitions: Map<String, Transition>,
  val forms: Map<String, Form>,
  val contributionFormLayouts: Map<String, ContributionFormLayout>,
  val contributionFormContextualActions: Map<String, ContributionFormContextualAction>,
  val defaultTaskForm: FormReference,
  val defaultContributionForm: FormReference,
  val startupContext: StartupContext?,
  val startupParameters: StartupParametersDefinition,
  val executionMode: ProcessExecutionMode,
  val startupUniquenessMode: ProcessStartupUniquenessMode,
  val comptuteUITaskStageFieldFn: String,
  val activationFn: String?,
  val licenseKeyNames: List<String>,
  val schema:String
  ):VersionedModelObject() {
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()
  val versionInt: VersionInt
    get() = VersionInt.fromStringVersion(version)
  override fun _transientId(): String = _transientId

  /**
   * Stays empty for this class, unlike StartupParametersDefinition, which lists its fields. Being
   * transient, it is not read from serialized input.
   */
  @Transient private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = emptyMap()

  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
    return this._fieldsMetadata
  }

  @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  override fun _constraints(): Set<Constraint.Internal.Custom> {
    return this._constraints
  }

  @Transient private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  override fun _externalConstraints(): Set<Constraint.External.Custom> {
    return this._externalConstraints
  }

  /**
   * Each with* setter returns a new instance with one property replaced and leaves the receiver
   * unchanged. The map passed in is stored as given.
   */
  fun withActors(actors: Map<String, Actor>): WorkflowDefinition {
    return copy(actors =
    actors,
    )
  }

  fun withContributorRoles(contributorRoles: Map<String, ContributorRole>): WorkflowDefinition {
    return copy(contributorRoles =
    contributorRoles,
    )
  }

  fun withTaskFormLayouts(taskFormLayouts: Map<String, TaskFormLayout>): WorkflowDefinition {
    return copy(taskFormLayouts =
    taskFormLayouts,
    )
  }

  fun withTaskFormContextualActions(taskFormContextualActions: Map<String, TaskFormContextualAction>): WorkflowDefinition {
    return copy(taskFormContextualActions =
    taskFormContextualActions,
    )
  }

  fun withActions(actions: Map<String, Action>): WorkflowDefinition {
    return copy(actions =
    actions,
    )
  }

  fun withTasks(tasks: Map<String, Task>): WorkflowDefinition {
    return copy(tasks =
    tasks,
    )
  }

  fun withVars(vars: Map<String, Var>): WorkflowDefinition {
    return copy(vars =
    vars,
    )
  }

  fun withDataTypes(dataTypes: Map<String, DataType>): WorkflowDefinition {
    return copy(dataTypes =
    dataTypes,
    )
  }

  fun withEvents(events: Map<String, Event>): WorkflowDefinition {
    return copy(events =
    events,
    )
  }

  fun withGates(gates: Map<String, Gate>): WorkflowDefinition {
    return copy(gates =
    gates,
    )
  }

  fun withTransitions(transitions: Map<String, Transition>): WorkflowDefinition {
    return copy(transitions =
    transitions,
    )
  }

  fun withForms(forms: Map<String, Form>): WorkflowDefinition {
    return copy(forms =
    forms,
    )
  }

  fun withContributionFormLayouts(contributionFormLayouts: Map<String, ContributionFormLayout>): WorkflowDefinition {
    return copy(contributionFormLayouts =
    contributionFormLayouts,
    )
  }

  fun withContributionFormContextualActions(contributionFormContextualActions: Map<String, ContributionFormContextualAction>): WorkflowDefinition {
    return copy(contributionFormContextualActions =
    contributionFormContextualActions,
    )
  }

  fun withDefaultTaskForm(defaultTaskForm: FormReference): WorkflowDefinition {
    return copy(defaultTaskForm =
    defaultTaskForm,
    )
  }

  fun withDefaultContributionForm(defaultContributionForm: FormReference): WorkflowDefinition {
    return copy(defaultContributionForm =
    defaultContributionForm,
    )
  }

  /**
   * Takes a non-null context, so it can replace a startup context but never clear it to null.
   */
  fun withStartupContext(startupContext: StartupContext): WorkflowDefinition {
    return copy(startupContext =
    startupContext,
    )
  }

  fun withStartupParameters(startupParameters: StartupParametersDefinition): WorkflowDefinition {
    return copy(startupParameters =
    startupParameters,
    )
  }

  fun withExecutionMode(executionMode: ProcessExecutionMode): WorkflowDefinition {
    return copy(executionMode =
    executionMode,
    )
  }

  fun withStartupUniquenessMode(startupUniquenessMode: ProcessStartupUniquenessMode): WorkflowDefinition {
    return copy(startupUniquenessMode =
    startupUniquenessMode,
    )
  }

  fun withComptuteUITaskStageFieldFn(comptuteUITaskStageFieldFn: String): WorkflowDefinition {
    return copy(comptuteUITaskStageFieldFn =
    comptuteUITaskStageFieldFn,
    )
  }

  /**
   * Unlike withStartupContext, this accepts null and so can remove the activation function.
   */
  fun withActivationFn(activationFn: String?): WorkflowDefinition {
    return copy(activationFn =
    activationFn,
    )
  }

  fun withLicenseKeyNames(licenseKeyNames: List<String>): WorkflowDefinition {
    return copy(licenseKeyNames =
    licenseKeyNames,
    )
  }

  fun withSchema(schema:String): WorkflowDefinition {
    return copy(schema =
    schema,
    )
  }

  @Serializable
  @SerialName("StartupContext")
  public class StartupContext(
    public val contextType: StartupContextType = StartupContextType.values().first(),
    public val authoredEntity: ModelObjectRef? = null,
    public val conditionOnSelection: String? = null,
    public val toParentReference: ModelObjectRef? = null,
    public val conditionOnParent: String? = null,
  ) : ModelObject()

  /**
   * Immutable flag set. Each Required flag is a separate field that can be set independently of
   * its Supported flag.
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
  ) : ModelObject() {
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Every flag is exposed as a boolean literal field
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported",
          descriptionParamSupported, LiteralType.Boolean),
      "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported",
          commentParamSupported, LiteralType.Boolean),
      "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired",
          commentParamRequired, LiteralType.Boolean),
      "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported",
          priorityParamSupported, LiteralType.Boolean),
      "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported",
          dueDateParamSupported, LiteralType.Boolean),
      "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired",
          dueDateParamRequired, LiteralType.Boolean),
      "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported",
          nextTaskAssigneeSupported, LiteralType.Boolean),
      "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired",
          nextTaskAssigneeRequired, LiteralType.Boolean),
      "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported",
          attachmentParamSupported, LiteralType.Boolean),
      "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired",
          attachmentParamRequired, LiteralType.Boolean),
    )

    override fun _constraints(): Set<Constraint.Internal.Custom> {
      return _constraints
    }

    override fun _externalConstraints(): Set<Constraint.External.Custom> {
      return _externalConstraints
    }

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
      return _fieldsMetadata
    }

    override fun _transientId(): String {
      return _transientId
    }

    /**
     * This type name differs from the serial name "StartupParametersDefinition". Code matching on
     * one will not match the other.
     */
    override fun _type(): String {
      return "WorkflowDefinition.StartupParametersDefinition"
    }

    /**
     * Like the other flag setters, this returns a copy with a rebuilt field-metadata map and a new
     * transient id.
     */
    fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition {
      return copy(descriptionParamSupported = descriptionParamSupported)
    }

    fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition {
      return copy(commentParamSupported = commentParamSupported)
    }

    fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition {
      return copy(commentParamRequired = commentParamRequired)
    }

    fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition {
      return copy(priorityParamSupported = priorityParamSupported)
    }

    fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition {
      return copy(dueDateParamSupported = dueDateParamSupported)
    }

    fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition {
      return copy(dueDateParamRequired = dueDateParamRequired)
    }

    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition {
      return copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
    }

    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition {
      return copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
    }

    fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition {
      return copy(attachmentParamSupported = attachmentParamSupported)
    }

    fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition {
      return copy(attachmentParamRequired = attachmentParamRequired)
    }
  }
}
