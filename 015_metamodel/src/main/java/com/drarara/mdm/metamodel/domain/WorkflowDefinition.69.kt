package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the type discriminator kotlinx.serialization writes and reads for polymorphic
 * values. Renaming it breaks already-serialized data.
 */
@Serializable
@SerialName(value = "WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,

    override val label: String
) : VersionedModelObject() , Labeled {


    /**
     * Each parameter has a default so a serialized form may omit any field. label is computed from
     * name because Kotlin evaluates defaults left to right, so name is already bound. The default
     * taskType is the first declared UserTaskType constant, so reordering that enum changes the
     * default.
     */
    @Serializable
    @SerialName(value = "UserTask")
    data class UserTask(
        override val name: String = "",

        override val label: String = name.labelify().orDefault(""),

        override val icon: String? = null,

        override val position: WorkflowDefinition.Point = WorkflowDefinition.Point(),

        val application: ModelObjectRef<Any>? = null,

        val assigneeRequiredRole: ModelObjectRef<String>? = null,

        val assigneeCondition: String? = null,

        val assigneeCanRelease: Boolean = true.orDefault(false),

        val taskType: WorkflowDefinition.UserTaskType = WorkflowDefinition.UserTaskType.values().first(),

        val entity: ModelObjectRef<Any>? = null,

        val stepper: ModelObjectRef<Any>? = null,

        val myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration = WorkflowDefinition.MyTasksConfiguration(),

        override val transitions: List<WorkflowDefinition.UserTaskTransition> = listOf(),

        val taskAssignmentNotifications: WorkflowDefinition.TaskAssignmentNotifications = WorkflowDefinition.TaskAssignmentNotifications(),

        val taskTimeLimitNotifications: WorkflowDefinition.TaskTimeLimitNotifications = WorkflowDefinition.TaskTimeLimitNotifications(),

        val taskWorkflowDueDateNotifications: WorkflowDefinition.TaskWorkflowDueDateNotifications = WorkflowDefinition.TaskWorkflowDueDateNotifications()
    ) : WorkflowDefinition.Task() {


        /**
         * A fresh random value per instance, drawn when the object is built. It is a body
         * property, not a constructor parameter, so data-class equals, hashCode and toString
         * ignore it, and copy() or deserialization yields a new one. decodeToString replaces byte
         * sequences that are not valid UTF-8 with U+FFFD, so the result's length varies and need
         * not be 16 characters.
         */
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal constraints on the object itself. Field-level ones live in the field
         * metadata.
         */
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * No external constraints on the object itself. The stepper and assigneeCondition fields
         * carry their own.
         */
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // Per-field metadata: value, constraints and UI options for the "main" and "side" views.
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field<*>> = mapOf(
            ("name") to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 0),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 0)
            )),
            ("label") to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 1),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 1)
            )),
            ("icon") to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String, setOf(), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", mapOf()), false, false, 2),
                ("side") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", mapOf()), false, false, 2)
            )),
            ("application") to ModelObjectMetadata.Field.Reference("application", this.application, "//mda:applications[*]", setOf(Constraint.Internal.Reference, Constraint.Internal.Custom("Required", """
                            it?.isSet() == true
                        """) { obj, path -> initLambda54(obj as ModelObject, path as Path) }), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 3),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 3)
            )),
            ("assigneeRequiredRole") to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", this.assigneeRequiredRole, "//role:roles[*]", setOf(Constraint.Internal.Reference), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 4),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 4)
            )),
            ("assigneeCondition") to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", this.assigneeCondition, LiteralType.String, setOf(), setOf(Constraint.External.Custom("SemQLConditionMustBeValid", mapOf(
                ("model") to { "WORKFLOW" },
                ("view") to { "AssigneeCandidateResolverView" },
                ("onlyProcedures") to { "false" }
            ))), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("SemQLConditionFieldComponent", mapOf(
                    ("model") to { "WORKFLOW" },
                    ("view") to { "AssigneeCandidateResolverView" },
                    ("onlyProcedures") to { "false" }
                )), false, false, 5),
                ("side") to ModelObjectMetadata.Field.UIOptions(ModelObjectMetadata.UIComponent("SemQLConditionFieldComponent", mapOf(
                    ("model") to { "WORKFLOW" },
                    ("view") to { "AssigneeCandidateResolverView" },
                    ("onlyProcedures") to { "false" }
                )), false, false, 5)
            )),
            ("assigneeCanRelease") to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", this.assigneeCanRelease, LiteralType.Boolean, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 6),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 6)
            )),
            ("taskType") to ModelObjectMetadata.Field.EnumValue("taskType", this.taskType, "UserTaskType", { WorkflowDefinition.UserTaskType.values().toSet() }, setOf(Constraint.Internal.Required, Constraint.Internal.EnumCandidates(WorkflowDefinition.UserTaskType.values().toSet())), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 7),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 7)
            )),
            ("entity") to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]", setOf(Constraint.Internal.Reference, Constraint.Internal.Custom("conditionallyRequired", """
                            if (taskType in listOf(UserTaskType.DATA_AUTHORING)) it?.isSet() ?: false else true
                        """) { obj, path -> initLambda66(obj as ModelObject, path as Path) }), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(WorkflowDefinition.UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 8),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(WorkflowDefinition.UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 8)
            )),
            ("stepper") to ModelObjectMetadata.Field.Reference("stepper", this.stepper, "//mda:entities[name=.entity.name].steppers[*]", setOf(Constraint.Internal.Reference, Constraint.Internal.Custom("conditionallyRequired", """
                            if (taskType in listOf(UserTaskType.DATA_AUTHORING)) it?.isSet() ?: false else true
                        """) { obj, path -> initLambda68(obj as ModelObject, path as Path) }), setOf(Constraint.External.Custom("UserTaskStepperHierarchyMustComplyWithDataScope", mapOf())), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(WorkflowDefinition.UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 9),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, 
                    listOf<Any?>(WorkflowDefinition.UserTaskType.DATA_AUTHORING).contains(this.taskType)
                    , 9)
            )),
            ("myTasksConfiguration") to ModelObjectMetadata.Field.ObjectValue("myTasksConfiguration", this.myTasksConfiguration as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 10),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 10)
            )),
            ("taskAssignmentNotifications") to ModelObjectMetadata.Field.ObjectValue("taskAssignmentNotifications", this.taskAssignmentNotifications as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 11),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 11)
            )),
            ("taskTimeLimitNotifications") to ModelObjectMetadata.Field.ObjectValue("taskTimeLimitNotifications", this.taskTimeLimitNotifications as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 12),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 12)
            )),
            ("taskWorkflowDueDateNotifications") to ModelObjectMetadata.Field.ObjectValue("taskWorkflowDueDateNotifications", this.taskWorkflowDueDateNotifications as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 13),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 13)
            )),
            ("transitions") to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", null, listOf("WorkflowDefinition.UserTaskTransition"), this.transitions, setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 14),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 14)
            )),
            ("position") to ModelObjectMetadata.Field.ObjectValue("position", this.position as ModelObject, setOf(Constraint.Internal.Required), setOf(), mapOf(
                ("main") to ModelObjectMetadata.Field.UIOptions(null, false, false, 15),
                ("side") to ModelObjectMetadata.Field.UIOptions(null, false, false, 15)
            ))
        )

        /**
         * Six internal computed values, evaluated against the object passed in rather than this
         * instance. Two are constant paths, then the name, transitions and application.
         */
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(ComputedValue.Internal { obj -> initLambda70(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda72(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda74(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda76(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda78(obj as ModelObject) }, ComputedValue.Internal { obj -> initLambda80(obj as ModelObject) })

        /**
         * No external computed values for this type.
         */
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        // Transitions indexed by their name.
        private val transitionsByKey: Map<String, WorkflowDefinition.UserTaskTransition> = transitions.associateBy { it.name }

        private fun initLambda54(obj: ModelObject, path: Path): Any? {
                    // Backs the custom "Required" constraint on application. Comparing with ==
                    // true makes a null reference fail instead of yielding null, so only a
                    // non-null application reporting isSet() passes.
                    return (((obj as WorkflowDefinition.UserTask).application?.isSet() == true))
        }

        /**
         * Receives the object under validation. The path argument is not read.
         */
        private fun initLambda66(obj: ModelObject, path: Path): Any? {

                                        val _this = obj as WorkflowDefinition.UserTask;
                                        // Mirrors the "conditionallyRequired" source text for
                                        // entity. Only DATA_AUTHORING requires a set entity, and a
                                        // null entity fails through the elvis to false. Every
                                        // other task type passes whatever entity holds.
                                        return if (_this.taskType in listOf(UserTaskType.DATA_AUTHORING)) _this.entity?.isSet() ?: false else true
                                    
        }

        private fun initLambda68(obj: ModelObject, path: Path): Any? {

                                        val _this = obj as WorkflowDefinition.UserTask;
                                        // Same rule as for entity, applied to stepper. A
                                        // DATA_AUTHORING task needs both set, so an entity alone
                                        // does not pass.
                                        return if (_this.taskType in listOf(UserTaskType.DATA_AUTHORING)) _this.stepper?.isSet() ?: false else true
                                    
        }

        private fun initLambda70(obj: ModelObject): Any? {
                    // The same path for every instance, independent of obj. It pairs with the
                    // dotted form in the next computed value.
                    return "//mm:metadata/mm:wf"
        }

        private fun initLambda72(obj: ModelObject): Any? {
                    // The dotted counterpart of the path above. Keep both in step when either
                    // changes.
                    return "metadata.wf"
        }

        private fun initLambda74(obj: ModelObject): Any? {
                    // The task's name, which is also the name transitions elsewhere are keyed by.
                    return (obj as WorkflowDefinition.UserTask).name
        }

        private fun initLambda76(obj: ModelObject): Any? {
                    // The cast is to Task, not UserTask, because transitions is declared there and
                    // overridden here.
                    return (obj as WorkflowDefinition.Task).transitions
        }

        private fun initLambda78(obj: ModelObject): Any? {
                    return (obj as WorkflowDefinition.UserTask).application
        }

        private fun initLambda80(obj: ModelObject): Any? {
                    return (obj as WorkflowDefinition.WorkflowApplication).taskTypeMappingSuggestedAssignment
        }
    }
}
