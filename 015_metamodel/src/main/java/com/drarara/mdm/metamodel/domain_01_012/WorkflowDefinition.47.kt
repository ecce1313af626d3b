package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {
    /**
     * Transient, so the serializer never writes these; a decoded instance starts with an empty set
     * and an empty map.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These overrides always throw IllegalStateException, so callers must not reach them for
        // this type.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String {
            return "WorkflowDefinition.WorkflowMetadataChange"
        }

        // Copies keep the computed values of the original.
        override fun _clone(): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowMetadataChange {
            // copy() carries only constructor properties, so without this block the body fields
            // would reset to empty. The new object shares the same set and map instances as the
            // original.
            return copy().apply {
                _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
                _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
            }
        }

        fun withName(name: String): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowMetadataChange {
            // Surrounding whitespace is dropped, so "  a " is stored as "a" and an all-blank name
            // becomes empty.
            val trimmedValue: String = name.trim()
            return copy(name = trimmedValue).apply {
                _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
                _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
            }
        }

        fun withExpression(expression: String): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowMetadataChange {
            // Unlike withName, the expression is stored untrimmed.
            return copy(expression = expression).apply {
                _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
                _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
            }
        }
    }

    @Serializable
    @SerialName("WorkflowNotifications")
    data class WorkflowNotifications(
        val notifyAdminOnWorkflowDueDate: Boolean = false,
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * As in WorkflowMetadataChange, these always throw IllegalStateException.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String {
            return "WorkflowDefinition.WorkflowNotifications"
        }

        // Copies keep the computed values of the original.
        override fun _clone(): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowNotifications {
            return copy().apply {
                _externalComputedValues = this@WorkflowNotifications._externalComputedValues
                _internalComputedValues = this@WorkflowNotifications._internalComputedValues
            }
        }

        fun withNotifyAdminOnWorkflowDueDate(notifyAdminOnWorkflowDueDate: Boolean): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowNotifications {
            return copy(notifyAdminOnWorkflowDueDate = notifyAdminOnWorkflowDueDate).apply {
                _externalComputedValues = this@WorkflowNotifications._externalComputedValues
                _internalComputedValues = this@WorkflowNotifications._internalComputedValues
            }
        }
    }
}
