package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
@Suppress("UNUSED_PARAMETER")
class WorkflowDefinition(
  val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {

  /**
   * Not serialized: a decoded instance starts with no computed values.
   */
  @Transient private var _internalComputedValues : Set<ComputedValue.Internal> = setOf()
  @Transient private var _externalComputedValues : Map<String, ComputedValue.External> = mapOf()

  @Serializable
  @SerialName("TaskAssignmentNotifications")
  data class TaskAssignmentNotifications(
    val enableCandidateNotifications: Boolean = true.orDefault(false),
    val enableAssigneeNotifications: Boolean = true.orDefault(false),
  ) : ModelObject() {

    override fun _type() = "WorkflowDefinition.TaskAssignmentNotifications"

    // copy() only carries constructor properties, so the computed values held in the body
    // properties would come back empty; they are carried over by hand.
    override fun _clone() = copy().also { clone ->
      clone._externalComputedValues = this._externalComputedValues
      clone._internalComputedValues = this._internalComputedValues
    }

    // Returns a new instance rather than changing this one, and keeps the computed values the same
    // way _clone does.
    fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean) =
      copy(enableCandidateNotifications = enableCandidateNotifications).also { copied ->
        copied._externalComputedValues = this._externalComputedValues
        copied._internalComputedValues = this._internalComputedValues
      }

    fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean) =
      copy(enableAssigneeNotifications = enableAssigneeNotifications).also { copied ->
        copied._externalComputedValues = this._externalComputedValues
        copied._internalComputedValues = this._internalComputedValues
      }

    // Not serialized: after decoding, these start as an empty set and an empty map.
    @Transient private var _internalComputedValues : Set<ComputedValue.Internal> = setOf()
    @Transient private var _externalComputedValues : Map<String, ComputedValue.External> = mapOf()

    override fun _constraints() : Nothing = error("Not implemented")
    override fun _externalConstraints() : Nothing = error("Not implemented")
    override fun _fieldsMetadata(): Nothing = error("Not implemented")
    override fun _externalComputedValues() : Nothing = error("Not implemented")
    override fun _transientId(): Nothing = error("Not implemented")
    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    companion object


  }
}
