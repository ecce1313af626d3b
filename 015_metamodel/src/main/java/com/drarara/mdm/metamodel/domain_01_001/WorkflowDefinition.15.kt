package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The label default is derived from name only when no label is passed. copy(name = ...) keeps the
 * old label, because copy passes the current label explicitly.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = labelify(name),
) : VersionedModelObject() {
    /**
     * The serial names act as the polymorphic type discriminators. Renaming one changes the
     * encoded form.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObjectRecord() {
    }

    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {
    }

    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = labelify(name),
        override val icon: String? = null,
        val application: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val assigneeCondition: String = "",  // string
        val assigneeCanRelease: Boolean = true,  // boolean
        val assigneeCanReassign: Boolean = false,  // boolean
        val taskType: String = "",  // string
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val stepper: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val transitions: List<UserTaskTransition> = listOf(),  // UserTaskTransition[*] indexed by name
    ) : Task() {
        /**
         * Drawn fresh for every instance, including each decode and each copy(), and never
         * serialized. As a body property it is also left out of equals and hashCode, so equal
         * tasks can carry different ids.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * A snapshot of the constructor values, keyed by property name. Any new constructor field
         * needs an entry here, or it is missing from the metadata.
         */
        @Transient
        override val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::name.name, value=this.name, literalType=LiteralType.String),  // 'name'
            "label" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::label.name, value=this.label, literalType=LiteralType.String),  // 'label'
            "icon" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::icon.name, value=this.icon, literalType=LiteralType.String),  // 'icon'
            "application" to ModelObjectMetadata.Field.Reference(name=UserTask::application.name, value=this.application, referenceType="//mda:applications[*]"),  // 'application'
            "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(name=UserTask::assigneeRequiredRole.name, value=this.assigneeRequiredRole, referenceType="//role:roles[*]"),  // 'assigneeRequiredRole'
            "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::assigneeCondition.name, value=this.assigneeCondition, literalType=LiteralType.String),  // 'assigneeCondition'
            "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::assigneeCanRelease.name, value=this.assigneeCanRelease, literalType=LiteralType.Boolean),  // 'assigneeCanRelease'
            "assigneeCanReassign" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::assigneeCanReassign.name, value=this.assigneeCanReassign, literalType=LiteralType.Boolean),  // 'assigneeCanReassign'
            "taskType" to ModelObjectMetadata.Field.LiteralValue(name=UserTask::taskType.name, value=this.taskType, literalType=LiteralType.String),  // 'taskType'
            "entity" to ModelObjectMetadata.Field.Reference(name=UserTask::entity.name, value=this.entity, referenceType="//mda:entities[*]"),  // 'entity'
            "stepper" to ModelObjectMetadata.Field.Reference(name=UserTask::stepper.name, value=this.stepper, referenceType="//mda:entities[*].steppers[*]"),  // 'stepper'
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(name=UserTask::transitions.name, indexedBy="name", objectTypes=listOf("WorkflowDefinition.UserTaskTransition"), objects=this.transitions),  // 'transitions'
        )

        /**
         * Built once from transitions at construction. If names repeat, the last transition with
         * that name wins. An empty list gives an empty map.
         */
        @Transient
        val transitionsByKey = this.transitions.associateBy { it.name }  // indexed by name
    }

    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObjectRecord() {
    }

    /**
     * nextStepName is a plain string, not a ModelObjectRef, so nothing here ties it to an existing
     * step.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = labelify(name),
        override val icon: String? = null,
        val nextStepName: String = "",  // string
    ) : Transition() {
        /**
         * Same per-instance rule as the task id. It is not persisted and is excluded from
         * equality.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Keys must stay in step with the property names passed as name.
         */
        @Transient
        override val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(name=UserTaskTransition::name.name, value=this.name, literalType=LiteralType.String),  // 'name'
            "label" to ModelObjectMetadata.Field.LiteralValue(name=UserTaskTransition::label.name, value=this.label, literalType=LiteralType.String),  // 'label'
            "icon" to ModelObjectMetadata.Field.LiteralValue(name=UserTaskTransition::icon.name, value=this.icon, literalType=LiteralType.String),  // 'icon'
            "nextStepName" to ModelObjectMetadata.Field.LiteralValue(name=UserTaskTransition::nextStepName.name, value=this.nextStepName, literalType=LiteralType.String),  // 'nextStepName'
        )
    }
}
