/*
 * Defines the serializable model of a workflow definition at spec version 1.8. A
 * WorkflowDefinition holds root entities, a flat list of steps, general properties and a retention
 * policy. Steps, transitions and the other nested values form three sealed hierarchies, and the
 * serial names of their subclasses act as type tags in polymorphic lists such as steps. Every
 * property is a val with a default, so input that omits a field decodes to that default. Each
 * nested object also gets its own random transient id and a _type string built from its runtime
 * class name.
 */
package com.drarara.mdm.metamodel.domain_01_008

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The workflow definition as stored at version 1.8: the 1.9 shape before the rename of
 * showContinuationDialog to showWaitDialog. Written by upgrade_01_008, read by upgrade_01_009.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify(),
    val workflowAdminRole: ModelObjectRef<@Contextual Any>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
    val steps: List<Step> = listOf(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
) : VersionedModelObject(), Labeled {
    /**
     * This is not a constructor parameter, so copy() cannot change it and equals ignores it; every
     * instance built in code reports 1.8.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 8)
    @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
    /**
     * Two equal definitions can return different ids.
     */
    override fun _transientId() = _transientId
    override fun _type() = "WorkflowDefinition"

    /**
     * Base of every diagram node type; lists typed as Step are encoded with the subclass serial
     * name as the tag.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /**
         * Nothing in this file checks that step names are unique within a list.
         */
        abstract val name: String
        abstract val position: Point
        /**
         * Each step holds its own random id, declared again here rather than inherited from the
         * outer class.
         */
        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _transientId() = _transientId
        /**
         * this::class.simpleName is taken from the runtime subclass, so a UserTask reports
         * "WorkflowDefinition.UserTask" and a Router reports "WorkflowDefinition.Router".
         */
        override fun _type() = "WorkflowDefinition." + this::class.simpleName
    }

    /**
     * Adds a label and an optional icon to a step; UserTask and Automation extend it.
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {
        /**
         * Null means no icon, and both task types default it to null.
         */
        abstract val icon: String?
    }

    /**
     * An outgoing edge drawn from a step; the subclasses below differ in their name and label
     * defaults and in their extra fields.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        /**
         * This is nullable and null by default in every subclass below, so a new transition has no
         * target until one is set.
         */
        abstract val toStep: ModelObjectRef<@Contextual Any>?
        abstract val labelDistance: Double
        /**
         * Every subclass defaults this to 0.0, while labelDistance defaults to 0.5.
         */
        abstract val labelOffset: Double
        /**
         * Empty by default in every subclass.
         */
        abstract val bendPoints: List<Point>
        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _transientId() = _transientId
        override fun _type() = "WorkflowDefinition." + this::class.simpleName
    }

    // Parts that are neither steps nor transitions
    @Serializable
    sealed class Part : ModelObject() {
        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _transientId() = _transientId
        /**
         * A Point therefore reports "WorkflowDefinition.Point", the same form as the step types
         * use.
         */
        override fun _type() = "WorkflowDefinition." + this::class.simpleName
    }

    /**
     * Equality compares only x and y, so two Points at 0.0, 0.0 are equal even though their
     * transient ids differ.
     */
    @Serializable
    @SerialName("Point")
    data class Point(val x: Double = 0.0, val y: Double = 0.0) : Part()

    /**
     * Defaults to a size of 10000, 5 files and "*" for the MIME types; this class does not say
     * what unit the size is in.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
        val attachmentMaxFileSize: Int = 10000,
        val attachmentMaxFileCount: Int = 5,
        val attachmentMimeTypes: String? = "*",
    ) : Part()

    /**
     * By default the type is FOREVER and retentionDuration is null, while the time unit still
     * defaults to DAYS.
     */
    @Serializable
    @SerialName("RetentionPolicy")
    data class RetentionPolicy(
        val retentionType: RetentionType = RetentionType.FOREVER,
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS,
    ) : Part()

    /**
     * Each child holds a list of the same type, so children form a tree of any depth that ends
     * wherever a list is empty.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf(),
    ) : Part()

    /**
     * The entity and semQLAlias defaults come from the name argument. For example, name "Order"
     * gives entity ModelObjectRef(listOf("Order")) and semQLAlias "Order". Changing the name later
     * through copy leaves both as they were.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(listOf(name)),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = name,
        val displayCard: ModelObjectRef<@Contextual Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : Part()

    /**
     * When no sourceType is given, the first declared EmailRecipientSourceType constant is used.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
        val name: String = "",
        val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
        val roleValue: ModelObjectRef<@Contextual Any>? = null,
        val semqlValue: String? = null,
    ) : Part()

    /**
     * maxRecordCount defaults to 1 and maxChipsPerRow to 3. Both are nullable, so null is stored
     * as its own value and is not replaced by the default.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<@Contextual Any>? = null,
        val maxRecordCount: Int? = 1,
        val maxChipsPerRow: Int? = 3,
    ) : Part()

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(val collection: ModelObjectRef<@Contextual Any>? = null) : Part()

    /**
     * A new context starts with AUTHOR_FROM_NOTHING and GOLDEN_DATA, and its references and
     * conditions start as null.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING,
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
    ) : Part()

    /**
     * Nothing here ties a Required flag to its Supported flag, so commentParamRequired = true with
     * commentParamSupported = false is stored as given.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = true,
        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = true,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = false,
        val showContinuationDialog: Boolean = true,
    ) : Part()

    /**
     * Unlike the startup flags, descriptionParamSupported and priorityParamSupported default to
     * false here, and this set has no dialog flag.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = false,
    ) : Part()

    /**
     * A branch holds its own list of steps of any Step type, so a ParallelBlock inside a branch
     * can nest further branches.
     */
    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        override val label: String = name.labelify(),
        val icon: String? = null,
        val steps: List<Step> = emptyList(),
    ) : Part(), Labeled

    /**
     * Its name defaults to "outgoing", and unlike Route and UserTaskTransition it has no label.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing",
    ) : Transition()

    /**
     * The label is nullable and defaults to labelify of the name, so with no arguments it is
     * derived from "outgoing".
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing",
        override val label: String? = name.labelify(),
    ) : Transition(), Labeled

    /**
     * Same fields as StartEventTransition; it is the single transition held by a ParallelBlock.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing",
    ) : Transition()

    /**
     * The condition is stored as given and is null by default; a Router holds several routes, each
     * with its own condition.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify(),
        val condition: String? = null,
    ) : Transition(), Labeled

    /**
     * A UserTask lists any number of these. behaviorOnTransition defaults to the first declared
     * OnTransitionBehavior constant, and transitionParameters defaults to a new all-default set.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        val userTaskCompletionRequired: Boolean = true,
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = true,
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(), Labeled

    /**
     * Holds exactly one outgoing transition along with its startup context and parameters;
     * defaultPriority starts at NORMAL.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = name.labelify(),
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val defaultPriority: Priority = Priority.NORMAL,
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled

    /**
     * It has no transition field, so an EndEvent has no outgoing edge.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(override val name: String = "", override val position: Point = Point()) : Step()

    /**
     * Like StartEvent it carries one StartEventTransition, but it has no label, role or startup
     * settings.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step()

    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(override val name: String = "", override val position: Point = Point()) : Step()

    /**
     * taskType defaults to the first declared UserTaskType, while assigneeCanRelease and both
     * notification flags default to true.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify(),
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
        val transitions: List<UserTaskTransition> = listOf(),
    ) : Task()

    /**
     * type is null by default. The email fields and integrationJob sit side by side,
     * recipientMaxCount defaults to 1000, and there is one outgoing transition.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val label: String = name.labelify(),
        override val icon: String? = null,
        override val position: Point = Point(),
        val type: AutomationType? = null,
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val submitUserExpression: String? = null,
        val application: ModelObjectRef<@Contextual Any>? = null,
        val replyTo: String? = null,
        val senderName: String? = null,
        val to: List<EmailRecipientSource> = emptyList(),
        val recipientMaxCount: Int = 1000,
        val customParameters: List<EmailCustomParameter> = emptyList(),
        val subject: String? = null,
        val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED,
        val body: String? = null,
        val failOnError: Boolean = true,
        val transition: AutomationTransition = AutomationTransition(),
    ) : Task()

    /**
     * Outgoing edges live in routes rather than in a single transition, so a Router with an empty
     * list has none.
     */
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify(),
        val routes: List<Route> = emptyList(),
    ) : Step(), Labeled

    /**
     * Each branch carries its own list of steps, and the block itself has one
     * ParallelBlockTransition.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify(),
        val branches: List<Branch> = emptyList(),
        val transition: ParallelBlockTransition = ParallelBlockTransition(),
    ) : Step(), Labeled
}
