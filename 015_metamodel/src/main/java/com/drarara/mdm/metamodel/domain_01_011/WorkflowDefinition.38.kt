package com.drarara.mdm.metamodel.domain_01_011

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
 * Serialized under the name "WorkflowDefinition", which input must carry to pick this class;
 * renaming it stops stored definitions from loading. The label is derived from the name when not
 * given.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject(),
    Labeled {

    // Computed values are runtime state and are not part of the serialized form
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient
    private var _externalComputedValues: MutableMap<String, ComputedValue.External> = mutableMapOf()

    /**
     * taskType defaults to the first UserTaskType constant, so reordering that enum changes the
     * default. In transitionsByKey, transitions sharing a name collapse into one entry and the
     * last wins.
     */
    @Serializable
    @SerialName("UserTask")
    public class UserTask(
        override val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        private val icon: String? = null,
        private val position: Point = Point(),
        val application: ModelObjectRef<@Contextual Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<@Contextual Any>? = null,
        val stepper: ModelObjectRef<@Contextual Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val enableCandidateNotifications: Boolean = true.orDefault(false),
        val enableAssigneeNotifications: Boolean = true.orDefault(false),
        val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task() {
        // Transient fields start empty on every instance, including deserialized ones.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        // Transitions indexed by their name
        @Transient
        protected override val transitionsByKey: Map<String, UserTaskTransition> =
            transitions.associateBy { it.name }
    }

    /**
     * toStep, labelDistance, labelOffset, bendPoints and name have no defaults, so serialized
     * input must supply them. behaviorOnTransition defaults to the first OnTransitionBehavior
     * constant.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public class UserTaskTransition(
        override val toStep: ModelObjectRef<@Contextual Any>?,
        override val labelDistance: Double,
        override val labelOffset: Double,
        override val bendPoints: List<Point>,
        override val name: String,
        override val label: String = labelify(name).orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        val userTaskCompletionRequired: Boolean = false,
        val validations: List<UserTaskTransitionValidation> = emptyList(),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        private val showWaitDialog: Boolean = false,
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(),
        Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }
}
