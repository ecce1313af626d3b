package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition
public constructor(
    override val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {
  // Left out of serialization, so a deserialized definition starts with empty computed values.
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  // Automated workflow step; each with* method returns a modified copy that keeps
  // this step's computed values.
  @Serializable
  @SerialName("Automation")
  public data class Automation
  public constructor(
      override val name: String,
      override val label: String,
      override val icon: String?,
      public override val position: Point,
      public val type: AutomationType?,
      public val rootEntity: ModelObjectRef<Any>?,
      public val conditionForDeletion: String?,
      public val deleteType: DeleteType,
      public val deleteAuthorExpression: String?,
      public val integrationJob: ModelObjectRef<Any>?,
      public val submitUserExpression: String?,
      public val application: ModelObjectRef<Any>?,
      public val replyTo: String?,
      public val senderName: String?,
      public val to: List<EmailRecipientSource>,
      public val recipientMaxCount: Int,
      public val customParameters: List<EmailCustomParameter>,
      public val subject: String?,
      public val contentType: EmailContentType,
      public val body: String?,
      public val failOnError: Boolean,
      public val workflowMetadataChanges: List<WorkflowMetadataChange>,
      public override val transition: AutomationTransition,
  ) : Task() {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Built once per instance from the list, and rebuilt for every copy because copy() reruns the
    // constructor. With duplicate names, toMap keeps the last entry, so lookups return the last
    // match.
    @Transient private val customParametersByKey: Map<String, EmailCustomParameter> =
        customParameters.map { it.name to it }.toMap()

    @Transient
    private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> =
        workflowMetadataChanges.map { it.name to it }.toMap()

    public fun withCustomParametersItem(customParametersItem: EmailCustomParameter):
        Automation {
      // Replaces every entry whose name matches, in place and in order. If no name matches, the
      // list is unchanged; this never adds an item.
      val next = copy(customParameters = customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it })
      // copy() only carries constructor parameters, so the transient computed values would reset
      // to empty without these two assignments.
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withNewCustomParametersItem(type: String, name: String): Automation {
      // Names act as keys: a duplicate throws IllegalStateException before anything is built. The
      // type string must match exactly, or error() throws too.
      check(this@Automation.customParameters.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
      val item = when (type) {
        "WorkflowDefinition.EmailCustomParameter" -> EmailCustomParameter(name)
        else -> error("${type}: unexpected type for customParameters")
      }
      // The new item is appended at the end of the list.
      val next = copy(customParameters = customParameters + item)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withoutCustomParametersItem(name: String): Automation {
      // Removes every entry with that name, and is a no-op when none matches.
      val next = copy(customParameters = customParameters.filter{ it.name != name })
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun getCustomParametersItem(name: String): EmailCustomParameter? =
        customParametersByKey[name]

    // Replaces the whole list with no duplicate-name check, unlike
    // withNewWorkflowMetadataChangesItem.
    public fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>):
        Automation {
      val next = copy(workflowMetadataChanges = workflowMetadataChanges)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation {
      // toList() copies the array, so later writes to the caller's array do not reach this object.
      val next = copy(workflowMetadataChanges = workflowMetadataChanges.toList())
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    // Returns a fresh array on each call; writing to it does not change this object.
    public fun getWorkflowMetadataChangesArray(): Array<WorkflowMetadataChange> =
        workflowMetadataChanges.toTypedArray()

    public fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem:
        WorkflowMetadataChange): Automation {
      val next = copy(workflowMetadataChanges = workflowMetadataChanges.map { if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it })
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withNewWorkflowMetadataChangesItem(type: String, name: String): Automation {
      // Same key rule as withNewCustomParametersItem: an existing name throws before the copy is
      // made.
      check(this@Automation.workflowMetadataChanges.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
      val item = when (type) {
        "WorkflowDefinition.WorkflowMetadataChange" -> WorkflowMetadataChange(name)
        else -> error("${type}: unexpected type for workflowMetadataChanges")
      }
      val next = copy(workflowMetadataChanges = workflowMetadataChanges + item)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withoutWorkflowMetadataChangesItem(name: String): Automation {
      val next = copy(workflowMetadataChanges = workflowMetadataChanges.filter{ it.name != name })
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun getWorkflowMetadataChangesItem(name: String): WorkflowMetadataChange? =
        workflowMetadataChangesByKey[name]

    public fun withSubject(subject: String): Automation {
      // Stored trimmed, so "  Hi  " becomes "Hi". A blank input becomes "", never null.
      val next = copy(subject = subject.trim())
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withContentType(contentType: EmailContentType): Automation {
      val next = copy(contentType = contentType)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withBody(body: String): Automation {
      // Trimmed like subject, so only inner whitespace is kept.
      val next = copy(body = body.trim())
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withFailOnError(failOnError: Boolean): Automation {
      val next = copy(failOnError = failOnError)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public override fun withPosition(position: Point): Automation {
      val next = copy(position = position)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }

    public fun withTransition(transition: AutomationTransition): Automation {
      val next = copy(transition = transition)
      next._externalComputedValues = _externalComputedValues
      next._internalComputedValues = _internalComputedValues
      return next
    }
  }
}
