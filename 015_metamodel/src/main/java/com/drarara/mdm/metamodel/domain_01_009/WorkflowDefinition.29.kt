package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name "WorkflowDefinition". Every field after label has a default, so input
 * that omits them decodes to an empty parameter list, null content, a default
 * StartupParametersDefinition and a null startup context. The nested StartupContext sets
 * contextType to the first declared StartupContextType constant, so reordering that enum changes
 * the value given to any context that omits the field.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val _modelObjectUuid: String,
  override val version: String,
  val name: String,
  val label: String,
  val parameters: List<WorkflowParameterDefinition> = listOf(),
  val content: com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.WorkflowModelObjectContent? = null,
  val startupParameters: WorkflowDefinition.StartupParametersDefinition = WorkflowDefinition.StartupParametersDefinition(),
  val startupContext: WorkflowDefinition.StartupContext? = null,
): VersionedModelObject(), Labeled {

  /**
   * Declared in the class body, so the data-class copy(), equals() and hashCode() ignore it.
   * Reading it before it is assigned throws UninitializedPropertyAccessException.
   */
  private lateinit var _internalComputedValues: kotlin.collections.Set<com.drarara.mdm.metamodel.ComputedValue.Internal>
  /**
   * Like the set above: not part of copy() or equality, and reading it before assignment throws.
   */
  private lateinit var _externalComputedValues: kotlin.collections.Map<String, com.drarara.mdm.metamodel.ComputedValue.External>

  /**
   * Context in which a workflow is started: the authored entity, the selection source and the parent reference, with their conditions.
   */
  @Serializable
  @SerialName("StartupContext")
  data class StartupContext(
    val contextType: StartupContextType = enumValues<StartupContextType>().first(),
    val authoredEntity: ModelObjectRef? = null,
    val selectionSourceType: SelectionSourceType? = null,
    val conditionOnSelection: String? = null,
    val toParentReference: ModelObjectRef? = null,
    val conditionOnParent: String? = null,
  ): ModelObject() {

  }

  /**
   * Parameters the user can enter when starting the workflow.
   */
  @Serializable
  @SerialName("StartupParametersDefinition")
  data class StartupParametersDefinition(
    val descriptionParamSupported: kotlin.Boolean = true.orDefault(false),
    val commentParamSupported: kotlin.Boolean = true.orDefault(false),
    val commentParamRequired: kotlin.Boolean = false,
    val priorityParamSupported: kotlin.Boolean = true.orDefault(false),
    val dueDateParamSupported: kotlin.Boolean = false,
    val dueDateParamRequired: kotlin.Boolean = false,
    val nextTaskAssigneeSupported: kotlin.Boolean = false,
    val nextTaskAssigneeRequired: kotlin.Boolean = false,
    val attachmentParamSupported: kotlin.Boolean = true.orDefault(false),
    val attachmentParamRequired: kotlin.Boolean = false,
    val showWaitDialog: kotlin.Boolean = true.orDefault(false),
  ): ModelObject() {
    @Transient
    private var _internalComputedValues: kotlin.collections.Set<com.drarara.mdm.metamodel.ComputedValue.Internal> = setOf()
    @Transient
    private var _externalComputedValues: kotlin.collections.Map<String, com.drarara.mdm.metamodel.ComputedValue.External> = mapOf()
    override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

    /**
     * copy() only copies constructor properties, so the computed values are reassigned by hand.
     * The clone shares the same Set and Map references as this instance. Every with-method below
     * uses the same pattern. Each returns a new instance with one flag changed and leaves the
     * receiver untouched. No setter checks a "Required" flag against its "Supported" flag, so a
     * value such as commentParamRequired = true with commentParamSupported = false is accepted as
     * given.
     */
    public override fun _clone(): StartupParametersDefinition = copy().also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}
    /**
     * Shows whether ''Description'' parameter should be supported when starting the Workflow.
     */
    public fun withDescriptionParamSupported(descriptionParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(descriptionParamSupported = descriptionParamSupported).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Comment'' parameter should be supported when starting the Workflow.
     */
    public fun withCommentParamSupported(commentParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(commentParamSupported = commentParamSupported).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Comment'' parameter is required when starting the Workflow.
     */
    public fun withCommentParamRequired(commentParamRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(commentParamRequired = commentParamRequired).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Priority'' parameter is supported when starting the Workflow.
     */
    public fun withPriorityParamSupported(priorityParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(priorityParamSupported = priorityParamSupported).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Due Date'' parameter is supported when starting the Workflow.
     */
    public fun withDueDateParamSupported(dueDateParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(dueDateParamSupported = dueDateParamSupported).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Due Date'' is required when starting the Workflow.
     */
    public fun withDueDateParamRequired(dueDateParamRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(dueDateParamRequired = dueDateParamRequired).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Next Task Assignee'' is supported when starting the Workflow.
     */
    public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Next Task Assignee'' parameter is required when starting the Workflow.
     */
    public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Attachment'' parameter is supported when starting the Workflow.
     */
    public fun withAttachmentParamSupported(attachmentParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(attachmentParamSupported = attachmentParamSupported).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether ''Attachment'' parameter is required when starting the Workflow.
     */
    public fun withAttachmentParamRequired(attachmentParamRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(attachmentParamRequired = attachmentParamRequired).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}

    /**
     * Shows whether the UI should show a wait dialog or not after the ''Start workflow'' is clicked.
     */
    public fun withShowWaitDialog(showWaitDialog: kotlin.Boolean): StartupParametersDefinition = this.copy(showWaitDialog = showWaitDialog).also { it._externalComputedValues = this._externalComputedValues
  it._internalComputedValues = this._internalComputedValues}
    override fun _externalComputedValues(): Nothing = error("Not implemented")
    override fun _constraints(): Nothing = error("Not implemented")
    override fun _externalConstraints(): Nothing = error("Not implemented")
    override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _transientId(): Nothing = error("Not implemented")
    override fun _uiComponent(location: String): Nothing = error("Not implemented")

  }


}
