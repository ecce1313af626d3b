package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val key: String,
  val label: String,
  val entity: ModelObjectRef<@Contextual Any>,
  val rootEntities: List<DataAuthoringRootEntityDefinition>,
  val tasks: List<TaskDefinition>,
  val generalProperties: GeneralProperties,
  val retentionPolicy: RetentionPolicy,
  val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(), Labeled {
  /**
   * copy() only carries constructor properties, so each with* and _clone() reattaches the computed
   * values by hand; otherwise the result would start with empty maps and sets.
   */
  fun withKey(key: String): WorkflowDefinition = copy(key = key).also {
    it._externalComputedValues = _externalComputedValues
    it._internalComputedValues = _internalComputedValues
  }
  override fun withLabel(label: String): WorkflowDefinition = copy(label = label).also {
    it._externalComputedValues = _externalComputedValues
    it._internalComputedValues = _internalComputedValues
  }
  fun withNotifications(notifications: WorkflowNotifications): WorkflowDefinition = copy(notifications = notifications).also {
    it._externalComputedValues = _externalComputedValues
    it._internalComputedValues = _internalComputedValues
  }
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  override fun _externalComputedValues() = _externalComputedValues
  /**
   * The key is also the transient id, so withKey returns an object with a different identity.
   */
  override fun _transientId() = key
  override fun _type() = "WorkflowDefinition"
  /**
   * copy() is shallow: the clone shares rootEntities, tasks and the other nested objects with this
   * instance.
   */
  override fun _clone() = copy().also {
    it._externalComputedValues = _externalComputedValues
    it._internalComputedValues = _internalComputedValues
  }

  /**
   * All fields have defaults, so an empty object decodes to no time limit with nobody notified.
   * withMaxDurationMinutes takes a non-null Int, so it cannot clear the limit back to null.
   */
  @Serializable
  @SerialName("TaskTimeLimitNotifications")
  data class TaskTimeLimitNotifications(
    val maxDurationMinutes: Int? = null,
    val notifyCandidatesOrAssignee: Boolean = false,
    val notifyAdmin: Boolean = false,
    val notifyRole: ModelObjectRef<@Contextual Any>? = null,
  ) : ModelObject() {
    fun withMaxDurationMinutes(maxDurationMinutes: Int): TaskTimeLimitNotifications = copy(maxDurationMinutes = maxDurationMinutes).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskTimeLimitNotifications = copy(notifyCandidatesOrAssignee = notifyCandidatesOrAssignee).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withNotifyAdmin(notifyAdmin: Boolean): TaskTimeLimitNotifications = copy(notifyAdmin = notifyAdmin).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    fun withNotifyRole(notifyRole: ModelObjectRef<@Contextual Any>): TaskTimeLimitNotifications = copy(notifyRole = notifyRole).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    override fun _externalComputedValues() = error("Not implemented")
    override fun _constraints() = error("Not implemented")
    override fun _externalConstraints() = error("Not implemented")
    override fun _transientId() = error("Not implemented")
    override fun _type() = "WorkflowDefinition.TaskTimeLimitNotifications"
    override fun _clone() = copy().also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
    override fun _uiComponent(location: String) = error("Not implemented")
    override fun _fieldsMetadata() = error("Not implemented")
  }
}
