package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

// This file holds part of the WorkflowDefinition class: the nested task
// notification types, with their constructors and metadata setup.
// Members used here but declared in other parts of the class:
//   class WorkflowNotifications : ModelObject
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val workflowName: String,
    val label: String?,
    @get:JvmName("getNotifications")
    val notifications: WorkflowNotifications,
    val initialization: WorkflowInitialization,
    val tasks: Set<WorkflowTask>,
    val initialTaskName: ModelObjectRef<String>? = null,
) : VersionedModelObject(), Labeled {

    @Serializable
    @SerialName("TaskAssignmentNotifications")
    data class TaskAssignmentNotifications(
        val enableCandidateNotifications: Boolean = false,
        val enableAssigneeNotifications: Boolean = false
    ) : ModelObject()

    /**
     * equals and hashCode cover only the four constructor properties, so two instances with
     * different transient ids and computed values still compare equal.
     */
    @Serializable
    @SerialName("TaskTimeLimitNotifications")
    data class TaskTimeLimitNotifications(
        val maxDurationMinutes: Int? = null,
        val notifyCandidatesOrAssignee: Boolean = false,
        val notifyAdmin: Boolean = false,
        val notifyRole: ModelObjectRef<String>? = null
    ) : ModelObject() {

        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * This is always empty here, and every copy re-creates the same empty set.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values; it stays consistent only because every change
         * goes through copy. maxDurationMinutes lacks Required, so null is accepted there, while
         * both booleans are Required. "main" and "side" use the same field order.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "maxDurationMinutes" to ModelObjectMetadata.Field.LiteralValue(
                "maxDurationMinutes", maxDurationMinutes, LiteralType.Integer, emptySet(), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
                )
            ),
            "notifyCandidatesOrAssignee" to ModelObjectMetadata.Field.LiteralValue(
                "notifyCandidatesOrAssignee", notifyCandidatesOrAssignee, LiteralType.Boolean,
                setOf(Constraint.Internal.Required), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1)
                )
            ),
            "notifyAdmin" to ModelObjectMetadata.Field.LiteralValue(
                "notifyAdmin", notifyAdmin, LiteralType.Boolean,
                setOf(Constraint.Internal.Required), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 2)
                )
            ),
            "notifyRole" to ModelObjectMetadata.Field.Reference(
                "notifyRole", notifyRole, "//role:roles[*]",
                setOf(Constraint.Internal.Reference), emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3)
                )
            )
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * This is null when no role reference is set.
         */
        val notifyRoleValueOrNull: String?
            get() = notifyRole?.value

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * There is no custom UI component at any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * The name is qualified with the enclosing class to tell this type apart from other nested
         * types.
         */
        override fun _type(): String = "WorkflowDefinition.TaskTimeLimitNotifications"

        /**
         * copy() runs the body initializers again, so the clone gets a fresh _transientId and
         * metadata rebuilt from the copied values. The computed-value vars would reset to empty,
         * so they are carried over by hand.
         */
        override fun _clone(): TaskTimeLimitNotifications = copy().apply {
            _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
            _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
        }

        /**
         * Each with-method returns a new instance rather than mutating this one. The copy's field
         * metadata then reflects the new value, and the computed values are carried over as in
         * _clone.
         */
        fun withMaxDurationMinutes(maxDurationMinutes: Int): TaskTimeLimitNotifications =
            copy(maxDurationMinutes = maxDurationMinutes).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }

        fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskTimeLimitNotifications =
            copy(notifyCandidatesOrAssignee = notifyCandidatesOrAssignee).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }

        fun withNotifyAdmin(notifyAdmin: Boolean): TaskTimeLimitNotifications =
            copy(notifyAdmin = notifyAdmin).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }

        /**
         * The parameter is non-null, so this method cannot clear the role back to null.
         */
        fun withNotifyRole(notifyRole: ModelObjectRef<String>): TaskTimeLimitNotifications =
            copy(notifyRole = notifyRole).apply {
                _externalComputedValues = this@TaskTimeLimitNotifications._externalComputedValues
                _internalComputedValues = this@TaskTimeLimitNotifications._internalComputedValues
            }
    }


}
