package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Workflow definition.  */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  override val label: String
) : VersionedModelObject(), Labeled {
  /**
   * Not serialized, so a decoded WorkflowDefinition always starts with an empty set and an empty
   * map in these two fields.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName("Automation")
  data class Automation(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    override val icon: String? = null,
    override val position: Point = Point(),

    /** @see AutomationType
     */
    val type: AutomationType? = null,
    val rootEntity: ModelObjectRef<Any>? = null,
    val conditionForDeletion: String? = null,
    /** @see DeleteType
     */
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
    /** @see EmailContentType
     */
    val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
    val body: String? = null,
    val failOnError: Boolean = true.orDefault(false),
    val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
    val databaseProcedureName: String? = null,
    val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),
    val transition: AutomationTransition = AutomationTransition()
  ) : Task() {
    // Kept out of serialization, so a decoded Automation starts with an empty set here. copy()
    // also leaves body properties at their initial values, which is why every with-method
    // reassigns this and the map below by hand.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Nothing {
      error("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
      error("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
      error("Not implemented")
    }

    override fun _externalComputedValues(): Nothing {
      error("Not implemented")
    }

    override fun _transientId(): Nothing {
      error("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
      error("Not implemented")
    }

    // Fixed for every instance and independent of name or label.
    override fun _type(): String = "WorkflowDefinition.Automation"

    override fun _clone(): Automation {
      // copy() duplicates only constructor properties. The two lines after it make the clone share
      // the same set and map instances as this object.
      val clone = copy()
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    // The new name is trimmed, so "  x " is stored as "x". The same holds for label, icon, replyTo
    // and senderName below.
    override fun withName(name: String): Automation {
      val clone = copy(
        name = name.trim()
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    override fun withLabel(label: String): Automation {
      val clone = copy(
        label = label.trim()
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    override fun withIcon(icon: String): Automation {
      val clone = copy(
        icon = icon.trim()
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    // Unlike the trimmed string setters, the enum, reference, expression and list setters store
    // their argument as given.
    fun withType(type: AutomationType): Automation {
      val clone = copy(
        type = type
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withRootEntity(rootEntity: ModelObjectRef<Any>): Automation {
      val clone = copy(
        rootEntity = rootEntity
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withConditionForDeletion(conditionForDeletion: String): Automation {
      val clone = copy(
        conditionForDeletion = conditionForDeletion
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withDeleteType(deleteType: DeleteType): Automation {
      val clone = copy(
        deleteType = deleteType
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withDeleteAuthorExpression(deleteAuthorExpression: String): Automation {
      val clone = copy(
        deleteAuthorExpression = deleteAuthorExpression
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation {
      val clone = copy(
        integrationJob = integrationJob
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withSubmitUserExpression(submitUserExpression: String): Automation {
      val clone = copy(
        submitUserExpression = submitUserExpression
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withApplication(application: ModelObjectRef<Any>): Automation {
      val clone = copy(
        application = application
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withReplyTo(replyTo: String): Automation {
      val clone = copy(
        replyTo = replyTo.trim()
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withSenderName(senderName: String): Automation {
      val clone = copy(
        senderName = senderName.trim()
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withTo(to: List<EmailRecipientSource>): Automation {
      val clone = copy(
        to = to
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    fun withToArray(to: Array<EmailRecipientSource>): Automation {
      // The array is copied into a list, so later writes to the caller's array do not reach this
      // Automation.
      val clone = copy(
        to = to.toList()
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }

    // Builds a new array on each read, so writing to it leaves to unchanged.
    val toArray: Array<EmailRecipientSource> get() = to.toTypedArray()

    /** Replaces the recipient source that has the same name as [toItem]. */
    fun withToItem(toItem: EmailRecipientSource): Automation {
      // Every entry whose name equals toItem.name is replaced in place, keeping its position, so
      // duplicate names are all replaced. If none matches, the new list equals the old one and
      // toItem is not appended.
      val clone = copy(
        to = to.map { if (it.name == toItem.name) toItem else it }
      )
      clone._externalComputedValues = _externalComputedValues
      clone._internalComputedValues = _internalComputedValues
      return clone
    }
  }

}
