package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized models, so
 * renaming the class keeps stored data readable but changing the SerialName would not. Every
 * Automation field has a default, so serialized tasks may omit any of them, and a missing label is
 * derived from name through labelify.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  override val name: String,
  override val label: String,
) : VersionedModelObject(), Labeled {

  // ============================================================================
  //   TASKS
  // ============================================================================

  /**
   * Workflow task performed automatically, without user interaction.
   */
  @Serializable
  @SerialName("Automation")
  public data class Automation(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    override val icon: String? = null,
    override val position: Point = Point(),
    val type: AutomationType? = null,
    val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
    val conditionForDeletion: String? = null,
    val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
    val deleteAuthorExpression: String? = null,
    val integrationJob: ModelObjectRef<Any>? = null,
    val submitUserExpression: String? = null,
    val application: ModelObjectRef<Any>? = null,
    val replyTo: String? = null,
    val senderName: String? = null,
    val to: List<EmailRecipientSource> = emptyList(),
    val recipientMaxCount: Int = 1000.orDefault(0),
    val customParameters: List<EmailCustomParameter> = emptyList(),
    val subject: String? = null,
    val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
    val body: String? = null,
    val failOnError: Boolean = true.orDefault(false),
    val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
    val databaseProcedureName: String? = null,
    val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),

    val transition: AutomationTransition = AutomationTransition(),

  ) : Task()
}
