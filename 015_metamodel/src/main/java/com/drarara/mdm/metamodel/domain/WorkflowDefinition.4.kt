package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 *
 * Workflow definition.
 *
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  val name: String = "",
  override val label: String = name.labelify(),
  val workflowAdminRole: ModelObjectRef<@Contextual String>? = null,
  val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  val steps: List<Step> = emptyList(),
  val generalProperties: GeneralProperties = GeneralProperties(),
  val retentionPolicy: RetentionPolicy = RetentionPolicy(),
  val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(), Labeled {
  /**
   * Written under the "x-spec-version" key; when input lacks that key, deserialization falls back
   * to Version.CURRENT.
   */
  @SerialName("x-spec-version")
  override val specVersion: Version = Version.CURRENT

  /**
   * Transient, so it never appears in the serialized form and starts empty on every load.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

  /**
   * A var so the init block can set the label rule after construction; transient, so the rule is
   * rebuilt rather than read from input.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * The computed label is always name.labelify(), whatever label was stored. The cast throws if
   * the value is applied to another ModelObject type.
   */
  init {
    // The label is computed from the workflow name and depends on no other object.
    _internalComputedValues = setOf(
      ComputedValue.Internal(
        property = "label",
        compute = { obj: ModelObject -> (obj as WorkflowDefinition).run { label; name.labelify() } },
        dependencies = { (it as WorkflowDefinition).run { emptyList<Any>() } },
      ),
    )
  }

  /**
   *
   * Automation task of a workflow.
   *
   */
  @Serializable
  @SerialName("Automation")
  class Automation private constructor(
    override val name: String,
    override val label: String = name.labelify(),
    override val icon: String? = null,
    override val position: Point,
    val type: AutomationType? = null,
    val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
    /**
     *
     * Deletion condition for Auth entity tasks.
     *
     */
    val conditionForDeletion: String? = null,
    /**
     *
     * Deletion type of the Auth entity task.
     *
     */
    val deleteType: DeleteType,
    /**
     *
     * Deletion expression for Auth entity tasks.
     *
     */
    val deleteAuthorExpression: String? = null,
    /**
     *
     * Deletion integration job for Auth entity tasks.
     *
     */
    val integrationJob: ModelObjectRef<@Contextual Any>? = null,
    /**
     *
     * Submission user expression of the Auth entity task.
     *
     */
    val submitUserExpression: String? = null,
    /**
     *
     * Data service application of IS service automation tasks.
     *
     */
    val application: ModelObjectRef<@Contextual Any>? = null,
    /**
     *
     * Reply-to e-mail address of Send e-mail automation tasks.
     *
     */
    val replyTo: String? = null,
    /**
     *
     * Sender name of Send e-mail automation tasks.
     *
     */
    val senderName: String? = null,
    /**
     *
     * Recipients of Send e-mail automation tasks.
     *
     */
    val to: List<EmailRecipientSource>,
    /**
     *
     * Maximum number of recipients of Send e-mail automation tasks.
     *
     */
    val recipientMaxCount: Int,
    /**
     *
     * Custom parameters of Send e-mail automation tasks.
     *
     */
    val customParameters: List<EmailCustomParameter>,
    /**
     *
     * Subject of Send e-mail automation tasks.
     *
     */
    val subject: String? = null,
    /**
     *
     * Content type of Send e-mail automation tasks.
     *
     */
    val contentType: EmailContentType,
    /**
     *
     * Body of Send e-mail automation tasks.
     *
     */
    val body: String? = null,
    /**
     *
     * Specify whether automation task failure should cause the workflow to fail.
     *
     */
    val failOnError: Boolean,
    /**
     *
     * Workflow metadata changes of the automation task.
     *
     */
    val workflowMetadataChanges: List<WorkflowMetadataChange>,
    /**
     *
     * Database procedure name of Execute DB procedure tasks.
     *
     */
    val databaseProcedureName: String? = null,
    /**
     *
     * Database procedure arguments of Execute DB procedure tasks.
     *
     */
    val databaseProcedureArguments: List<DatabaseProcedureArgument>,
    override val transition: AutomationTransition,
  ) : Task() {
    /**
     * A fresh random id for each instance, never serialized, so it differs after every load and
     * cannot identify a task across reads.
     */
    @Transient
    private val _transientId: String = UUID.randomUUID().toString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Built once from the list at construction and, being transient, rebuilt on deserialization.
     * If two recipients share a key, the later one wins.
     */
    @Transient
    private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.key }

    /**
     * Keyed by key; a duplicate key keeps the last parameter in the list.
     */
    @Transient
    private val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.key }

    /**
     * Keyed by key; a duplicate key keeps the last change in the list.
     */
    @Transient
    private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> =
      workflowMetadataChanges.associateBy { it.key }

    /**
     * Keyed by key; a duplicate key keeps the last argument in the list.
     */
    @Transient
    private val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> =
      databaseProcedureArguments.associateBy { it.key }
  }
}
