package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name "WorkflowDefinition". The startDefinition property is read and written
 * under the key "start", so renaming the property does not change the stored form. If
 * startupParameters is absent from the input, it falls back to a StartupParametersDefinition built
 * from its own defaults.
 */
@Serializable
@SerialName("WorkflowDefinition")
/**
 * ## Workflow Definition
 *
 * A workflow definition
 */
public data class WorkflowDefinition(
  /**
   * The workflow definition storage name.
   * @path `this.name`.
   */
  public val name: String,
  /**
   * The workflow definition label.
   * @path `this.label`.
   */
  override val label: String,
  /**
   * The textual description of the workflow definition.
   * @path `this.description`.
   */
  override val description: String?,
  /**
   * The start configuration of the workflow.
   * @path `this.start`.
   */
  @SerialName("start")
  public val startDefinition: WorkflowStartDefinitionReference,
  /**
   * The workflow bpmn version.
   * @path `this.bpmnVersion`.
   */
  public val bpmnVersion: WorkflowBpmnVersion?,
  /**
   * The parameters of this workflow definition
   */
  public val startupParameters: WorkflowDefinition.StartupParametersDefinition =
      WorkflowDefinition.StartupParametersDefinition(),
) : VersionedModelObject(), Labeled {

  /**
   * These holders are not serialized, so after decoding both start empty. They sit outside the
   * data-class constructor, so equals, hashCode and toString ignore them: two definitions with
   * different computed values still compare equal.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  public override fun _externalComputedValues(): Map<String, ComputedValue.External> =
      _externalComputedValues

  public override fun _internalComputedValues(): Set<ComputedValue.Internal> =
      _internalComputedValues

  /**
   * copy() only carries constructor properties. Each with-method therefore reassigns both
   * computed-value holders on the new instance; without that, the result would silently report
   * empty computed values. The same collection instances are shared with the receiver, not
   * duplicated, and the receiver itself is left unchanged.
   */
  public fun withName(name: String): WorkflowDefinition = copy(name = name)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
  public fun withDescription(description: String?): WorkflowDefinition =
      copy(description = description)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

  public fun withStartDefinition(startDefinition: WorkflowStartDefinitionReference):
      WorkflowDefinition = copy(startDefinition = startDefinition)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
  public fun withBpmnVersion(bpmnVersion: WorkflowBpmnVersion?): WorkflowDefinition =
      copy(bpmnVersion = bpmnVersion)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
  public fun withStartupParameters(startupParameters: WorkflowDefinition.StartupParametersDefinition):
      WorkflowDefinition = copy(startupParameters = startupParameters)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

  @Serializable
  @SerialName("StartupParametersDefinition")
  public data class StartupParametersDefinition(
    /**
     * Is the Start Parameter 'description' Supported
     * @path `this.descriptionParamSupported`.
     */
    public val descriptionParamSupported: Boolean = true.orDefault(false),
    /**
     * Is the Start Parameter 'comments' Supported
     * @path `this.commentParamSupported`.
     */
    public val commentParamSupported: Boolean = true.orDefault(false),
    /**
     * Is the Start Parameter 'comments' Required
     * @path `this.commentParamRequired`.
     */
    public val commentParamRequired: Boolean = false,
    /**
     * Is the Start Parameter 'priority' Supported
     * @path `this.priorityParamSupported`.
     */
    public val priorityParamSupported: Boolean = true.orDefault(false),
    /**
     * Is the Start Parameter 'due Date' Supported
     * @path `this.dueDateParamSupported`.
     */
    public val dueDateParamSupported: Boolean = false,
    /**
     * Is the Start Parameter 'due Date' Required
     * @path `this.dueDateParamRequired`.
     */
    public val dueDateParamRequired: Boolean = false,
    /**
     * Is the Start Parameter 'assignee' Supported
     * @path `this.nextTaskAssigneeSupported`.
     */
    public val nextTaskAssigneeSupported: Boolean = false,
    /**
     * Is the Start Parameter 'assignee' Required
     * @path `this.nextTaskAssigneeRequired`.
     */
    public val nextTaskAssigneeRequired: Boolean = false,
    /**
     * Is the Start Parameter 'attachment' Supported
     * @path `this.attachmentParamSupported`.
     */
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    /**
     * Is the Start Parameter 'attachment' Required
     * @path `this.attachmentParamRequired`.
     */
    public val attachmentParamRequired: Boolean = false,
    /**
     * Should the WaitDialog be shown before displaying the Startup Form.
     * @path `this.showWaitDialog`.
     */
    public val showWaitDialog: Boolean = true.orDefault(false),
  ) : ModelObject() {
    /**
     * Like the outer holders, these are skipped by serialization, empty after decoding, and
     * ignored by equals and hashCode.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // This nested model object does not support these model operations.
    public override fun _constraints(): Nothing = error("Not implemented")

    /**
     * Each of these throws IllegalStateException, as the one above does. The Nothing return type
     * lets the compiler treat any call as never returning normally.
     */
    public override fun _externalConstraints(): Nothing = error("Not implemented")

    public override fun _fieldsMetadata(): Nothing = error("Not implemented")

    public override fun _externalComputedValues(): Nothing = error("Not implemented")

    public override fun _transientId(): Nothing = error("Not implemented")

    public override fun _uiComponent(location: String): Nothing = error("Not implemented")

    /**
     * This is the outer-qualified name, which differs from the serial name
     * "StartupParametersDefinition". Code matching on type names must use the form that belongs to
     * the mechanism it reads.
     */
    public override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

    /**
     * _clone copies every flag and reattaches both computed-value holders, which copy() alone
     * would drop.
     */
    public override fun _clone(): StartupParametersDefinition = copy()
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * Each with-method changes a single flag on a new instance and carries both computed-value
     * holders over. Chaining calls, for example
     * withCommentParamSupported(true).withCommentParamRequired(true), keeps those holders through
     * every step.
     */
    public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition
        = copy(descriptionParamSupported = descriptionParamSupported)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition
        = copy(commentParamSupported = commentParamSupported)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition
        = copy(commentParamRequired = commentParamRequired)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition
        = copy(priorityParamSupported = priorityParamSupported)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition
        = copy(dueDateParamSupported = dueDateParamSupported)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition
        = copy(dueDateParamRequired = dueDateParamRequired)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition
        = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition
        = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition
        = copy(attachmentParamSupported = attachmentParamSupported)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition
        = copy(attachmentParamRequired = attachmentParamRequired)
        .also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    public fun withShowWaitDialog(showWaitDialog: Boolean): StartupParametersDefinition =
        copy(showWaitDialog = showWaitDialog)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
  }

}
