package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is what gets written as the type name, so renaming the class keeps stored data
 * readable only while this name stays the same.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  
  public val name: String,
  
  override val label: String,
  
) : VersionedModelObject(), Labeled {

  /**
   * Never serialized; it starts empty on every construction, including deserialization, so it must
   * be filled again after loading.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  /**
   * Same as above: external computed values, keyed by string, are lost on serialization and start
   * empty.
   */
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Automated task of a workflow.
   */
  @Serializable
  @SerialName("Automation")
  public class Automation(
    
    override val name: String = "",
    
    override val label: String = name.labelify().orDefault(""),
    
    /**
     * The icon name of the task.
     */
    public val icon: String? = null,
    
    /**
     * Position of this object in the diagram.
     */
    public val position: Point = Point(),
    
    public val type: AutomationType? = null,
    
    public val rootEntity: ModelObjectRef<@Contextual Any>? = null,
    
    public val conditionForDeletion: String? = null,
    
    public val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
    
    public val deleteAuthorExpression: String? = null,
    
    public val integrationJob: ModelObjectRef<@Contextual Any>? = null,
    
    public val submitUserExpression: String? = null,
    
    public val application: ModelObjectRef<@Contextual Any>? = null,
    
    /**
     * The address used when the recipients reply to the message.
     */
    public val replyTo: String? = null,
    
    /**
     * The name of the sender of the message.
     */
    public val senderName: String? = null,
    
    /**
     * The recipients of the email.
     */
    public val to: List<EmailRecipientSource> = emptyList(),
    
    /**
     * Maximum number of recipients of the email.
     */
    public val recipientMaxCount: Int = 1000.orDefault(0),
    
    public val customParameters: List<EmailCustomParameter> = emptyList(),
    
    /**
     * The Subject of the message.
     */
    public val subject: String? = null,
    
    /**
     * The Content type of the message.
     */
    public val contentType: EmailContentType =
        EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
    
    /**
     * The Body of the message.
     */
    public val body: String? = null,
    
    /**
     * A flag to indicate how the task must behave if an error occurs.
     */
    public val failOnError: Boolean = true.orDefault(false),
    
    public val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
    
    /**
     * Name of the database procedure to execute.
     */
    public val databaseProcedureName: String? = null,
    
    /**
     * Arguments passed to the database procedure.
     */
    public val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),
    
    public val transition: AutomationTransition = AutomationTransition(),
    
  ) : Task() {

    // Automation is a nested class, not an inner one, so each task keeps its own computed values
    // apart from those of the enclosing definition.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Lookup maps keyed by element name
    @Transient
    private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

    // Like toByKey, this is rebuilt from the constructor list on every construction and
    // deserialization. When two entries share a name, the later one wins and the earlier cannot be
    // looked up. An empty list gives an empty map.
    @Transient
    private val customParametersByKey: Map<String, EmailCustomParameter> =
        customParameters.associateBy { it.name }

    // Same rule: the last change with a given name wins.
    @Transient
    private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> =
        workflowMetadataChanges.associateBy { it.name }

    // Same rule: the last argument with a given name wins.
    @Transient
    private val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> =
        databaseProcedureArguments.associateBy { it.name }

  }
}
