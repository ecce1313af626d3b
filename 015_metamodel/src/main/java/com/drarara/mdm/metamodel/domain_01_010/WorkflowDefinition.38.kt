package com.drarara.mdm.metamodel.domain_01_010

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

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition public constructor(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
) : VersionedModelObject(), Labeled {
    /**
     * Transient values are skipped by the serializer, so they start empty after decoding and must
     * be filled in again.
     */
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Same as above: not serialized, empty after decoding.
     */
    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * The serial name is written into serialized data, so renaming it breaks reading existing
     * data. taskType defaults to the first UserTaskType constant, so reordering that enum changes
     * the default. If two transitions share a name, the index below keeps only the last one.
     */
    @Serializable
    @SerialName("UserTask")
    public class UserTask public constructor(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        public val position: Point = Point(),
        override val application: ModelObjectRef<@Contextual Any>? = null,
        public val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        public val assigneeCondition: String? = null,
        public val assigneeCanRelease: Boolean = true.orDefault(false),
        public val taskType: UserTaskType = UserTaskType.values().first(),
        public val entity: ModelObjectRef<@Contextual Any>? = null,
        public val stepper: ModelObjectRef<@Contextual Any>? = null,
        public val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        public val enableCandidateNotifications: Boolean = true.orDefault(false),
        public val enableAssigneeNotifications: Boolean = true.orDefault(false),
        public val transitions: List<UserTaskTransition> = listOf()
    ) : Task() {
        // Not serialized; empty after decoding.
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> =
            transitions.associateBy { it.name }
    }

    /**
     * behaviorOnTransition has no default, so input lacking it fails to deserialize. Unlike the
     * other classes here, a missing label stays empty rather than being derived from name.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public class UserTaskTransition public constructor(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.0,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        override val name: String = "",
        override val label: String = "",
        override val icon: String? = null,
        public val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        public val userTaskCompletionRequired: Boolean = false,
        public val behaviorOnTransition: OnTransitionBehavior,
        public val showWaitDialog: Boolean = false,
        public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
        /**
         * Not serialized; empty after decoding.
         */
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

}
