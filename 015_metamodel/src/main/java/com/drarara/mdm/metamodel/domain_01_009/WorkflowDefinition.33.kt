package com.drarara.mdm.metamodel.domain_01_009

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
 * Serialized under the name "WorkflowDefinition", so renaming the class leaves the stored type
 * discriminator unchanged.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    override val name: String,
    override val label: String,
): VersionedModelObject(), Labeled {

    /**
     * Transient fields are skipped by serialization and need an initializer, so after decoding
     * they start empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * taskType defaults to the first declared UserTaskType constant, so reordering that enum
     * changes the default. If two transitions share a name, transitionsByKey keeps the last one.
     */
    @Serializable
    @SerialName("UserTask")
    public data class UserTask(
        override val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val application: ModelObjectRef<@Contextual Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true,
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<@Contextual Any>? = null,
        val stepper: ModelObjectRef<@Contextual Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val enableCandidateNotifications: Boolean = true,
        val enableAssigneeNotifications: Boolean = true,
        val transitions: List<UserTaskTransition> = emptyList(),
    ): Task() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Transitions indexed by their name
        @Transient
        val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        // Compares only constructor properties, matching the generated hashCode. The transient
        // computed values and transitionsByKey are ignored, and transitionsByKey follows from
        // transitions anyway.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserTask) return false

            if (name != other.name) return false
            if (label != other.label) return false
            if (icon != other.icon) return false
            if (position != other.position) return false
            if (application != other.application) return false
            if (assigneeRequiredRole != other.assigneeRequiredRole) return false
            if (assigneeCondition != other.assigneeCondition) return false
            if (assigneeCanRelease != other.assigneeCanRelease) return false
            if (taskType != other.taskType) return false
            if (entity != other.entity) return false
            if (stepper != other.stepper) return false
            if (myTasksConfiguration != other.myTasksConfiguration) return false
            if (enableCandidateNotifications != other.enableCandidateNotifications) return false
            if (enableAssigneeNotifications != other.enableAssigneeNotifications) return false
            if (transitions != other.transitions) return false
            return true
        }
    }

}
