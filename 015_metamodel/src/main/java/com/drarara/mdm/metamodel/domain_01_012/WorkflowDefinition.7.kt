package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, is the type discriminator kotlinx.serialization
 * writes when this is encoded polymorphically. Changing it stops stored definitions from decoding.
 * copy() builds a new instance through the primary constructor, which takes only name and label.
 * Anything held by VersionedModelObject therefore starts again from its no-argument constructor
 * instead of being carried over.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  public override val name: String,
  public override val label: String,
) : VersionedModelObject(), Labeled {
  // Automated workflow task: deletion, integration job, e-mail, metadata change or database procedure.
  @Serializable
  @SerialName("Automation")
  public data class Automation(
    public override val name: String = "",
    public override val label: String = name.labelify().orDefault(""),
    public override val icon: String? = null,
    public override val position: Point = Point(),
    public val type: AutomationType? = null,
    public val rootEntity: ModelObjectRef<Any>? = null,
    public val conditionForDeletion: String? = null,
    public val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
    public val deleteAuthorExpression: String? = null,
    public val integrationJob: ModelObjectRef<Any>? = null,
    public val submitUserExpression: String? = null,
    public val application: ModelObjectRef<Any>? = null,
    public val replyTo: String? = null,
    public val senderName: String? = null,
    public val to: List<EmailRecipientSource> = emptyList(),
    public val recipientMaxCount: Int = 1000.orDefault(0),
    public val customParameters: List<EmailCustomParameter> = emptyList(),
    public val subject: String? = null,
    public val contentType: EmailContentType =
      EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
    public val body: String? = null,
    public val failOnError: Boolean = true.orDefault(false),
    public val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
    public val databaseProcedureName: String? = null,
    public val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),
    public val transition: AutomationTransition = AutomationTransition(),
  ) : Task()
}
