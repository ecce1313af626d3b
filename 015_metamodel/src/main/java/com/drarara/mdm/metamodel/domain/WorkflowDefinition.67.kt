package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type tag written into serialized data. Changing it breaks reading of
 * stored definitions, while renaming the class does not. _type() returns the same string written
 * out separately, so keep the two in step.
 */
@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = "".labelify().orDefault("")
) : VersionedModelObject(), Labeled {
    @Transient
    private val _constraints = setOf<Constraint.Internal.Custom>()
    @Transient
    private val _externalConstraints = setOf<Constraint.External.Custom>()
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()
    /**
     * A var rather than a val so that each copy can take over the source's computed values after
     * copy() has reset them.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    @Transient
    private val _transientId = ""
    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
    public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    public override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
    public override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
    public override fun _transientId(): String = _transientId
    public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
    public override fun _type(): String = "WorkflowDefinition"
    /**
     * copy() only passes constructor properties, so without these assignments the clone would come
     * back with empty computed values. The set and map are shared by reference, not duplicated.
     */
    public override fun _clone(): WorkflowDefinition = this.copy().apply {
        _externalComputedValues = this@WorkflowDefinition._externalComputedValues
        _internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }
    /**
     * Trimming happens only here and in withLabel; the constructor and copy() keep surrounding
     * whitespace as given.
     */
    public fun withName(name: String): WorkflowDefinition = this.copy(name = name.trim()).apply {
        _externalComputedValues = this@WorkflowDefinition._externalComputedValues
        _internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }
    public override fun withLabel(label: String): WorkflowDefinition = this.copy(label = label.trim()).apply {
        _externalComputedValues = this@WorkflowDefinition._externalComputedValues
        _internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }
    /**
     * The serialized tag "UserTask" differs from what _type() reports
     * ("WorkflowDefinition.UserTask"), so changing one does not change the other. The default
     * taskType is the first constant declared in UserTaskType, so reordering that enum changes the
     * type given to tasks built without one.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val application: ModelObjectRef<Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<String>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = listOf(),
        val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
        val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
        val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications()
    ) : Task() {
        @Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()
        @Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
        @Transient
        private val _transientId = ""
        public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        public override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
        public override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
        public override fun _transientId(): String = _transientId
        /**
         * Returns null for every location.
         */
        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
        public override fun _type(): String = "WorkflowDefinition.UserTask"
        // Computed values are not constructor properties, so each copy carries them over explicitly.
        public override fun _clone(): UserTask = this.copy().apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public override fun withName(name: String): UserTask = this.copy(name = name.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public override fun withLabel(label: String): UserTask = this.copy(label = label.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        /**
         * icon is trimmed like name and label; assigneeCondition below is stored exactly as
         * passed.
         */
        public override fun withIcon(icon: String): UserTask = this.copy(icon = icon.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withApplication(application: ModelObjectRef<Any>): UserTask =
                this.copy(application = application).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        /**
         * null when no application reference is set; otherwise whatever the reference holds.
         */
        public fun getApplicationValueOrNull(): Any? = application?.value
        public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<String>): UserTask =
                this.copy(assigneeRequiredRole = assigneeRequiredRole).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun getAssigneeRequiredRoleValueOrNull(): String? = assigneeRequiredRole?.value
        public fun withAssigneeCondition(assigneeCondition: String): UserTask =
                this.copy(assigneeCondition = assigneeCondition).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
                this.copy(assigneeCanRelease = assigneeCanRelease).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withTaskType(taskType: UserTaskType): UserTask = this.copy(taskType = taskType).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withEntity(entity: ModelObjectRef<Any>): UserTask = this.copy(entity = entity).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun getEntityValueOrNull(): Any? = entity?.value
        public fun withStepper(stepper: ModelObjectRef<Any>): UserTask = this.copy(stepper = stepper).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun getStepperValueOrNull(): Any? = stepper?.value
        public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask =
                this.copy(myTasksConfiguration = myTasksConfiguration).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withTaskAssignmentNotifications(taskAssignmentNotifications: TaskAssignmentNotifications):
                UserTask = this.copy(taskAssignmentNotifications = taskAssignmentNotifications).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withTaskTimeLimitNotifications(taskTimeLimitNotifications: TaskTimeLimitNotifications): UserTask =
                this.copy(taskTimeLimitNotifications = taskTimeLimitNotifications).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun withTaskWorkflowDueDateNotifications(taskWorkflowDueDateNotifications:
                TaskWorkflowDueDateNotifications): UserTask =
                this.copy(taskWorkflowDueDateNotifications = taskWorkflowDueDateNotifications).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
        public fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
                this.copy(transitions = transitions).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        /**
         * toList() copies the array, so changing the array afterwards leaves this task untouched.
         * getTransitionsArray likewise hands out a fresh array on each call.
         */
        public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
                this.copy(transitions = transitions.toList()).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                }
        public fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()
        // Replaces the transition that has the same name as the given one.
        public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
                this.copy(transitions = transitions.map { t -> if (t.name == transitionsItem.name) transitionsItem else
                        t }).apply {
            // If no transition has that name, the list comes back unchanged and the item is not
            // appended. Every transition with that name is replaced, so duplicates all become the
            // new item.
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }
    }
}
