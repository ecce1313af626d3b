/*
 * Converts a workflow definition from the domain_01_002 model into the domain_01_003 model by
 * building a new object tree that mirrors the old one. The top-level upgrade hands each section to
 * a nested upgrader: general properties, the data authoring scope (roots, then nested child
 * entities recursively) and the list of steps. Steps are sent by subtype to the start event, end
 * event or user task upgraders, which in turn convert startup context, parameters and transitions.
 * Enum fields are carried across by constant name, most other fields are copied as they are, and a
 * few are renamed; every upgrader receives the same resolver through its constructor.
 */
package com.drarara.mdm.metamodel.upgrade_01_003

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_002.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_003.Cardinality
import com.drarara.mdm.metamodel.domain_01_003.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_003.Priority
import com.drarara.mdm.metamodel.domain_01_003.StartupContextType
import com.drarara.mdm.metamodel.domain_01_003.TaskType

/**
 * The resolver given here is passed to every nested upgrader this class creates. The nested
 * classes are not inner, so they cannot see this instance and get the resolver only through their
 * own constructors.
 */
class WorkflowDefinitionUpgrader (private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition> {
    /**
     * Builds the new definition field by field. Name and label pass through unchanged, while
     * general properties, data scope and steps are each converted by a freshly built nested
     * upgrader. The step list keeps its order and length, because map yields one upgraded step per
     * old step.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition) =
        com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition(
          name=workflowDefinition.name,
          label=workflowDefinition.label,
          generalProperties= GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties),
          dataScope= DataAuthoringScopeUpgrader(referenceResolver).upgrade(workflowDefinition.dataScope),
          steps=workflowDefinition.steps.map {
          // The when is the lambda's value and has no else branch, so it must cover every subtype
          // of the old step type. A new step subtype needs its own branch here, and a matching
          // upgrader, before this compiles.
          when(it){
            is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
          }
        })
    class GeneralPropertiesUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.GeneralProperties, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.GeneralProperties> {
        // Copies the three attachment limits unchanged; a max file count of 5, for example, is
        // still 5 in the new model.
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.GeneralProperties(
            attachmentMaxFileSize=generalProperties.attachmentMaxFileSize,
            attachmentMaxFileCount=generalProperties.attachmentMaxFileCount,
            attachmentMimeTypes=generalProperties.attachmentMimeTypes
          )
    }
    class DataAuthoringChildEntityDefinitionUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringChildEntityDefinition> {
        /**
         * The explicit return type is required because the body calls this same method through a
         * new instance, and Kotlin cannot infer the type of a recursive expression body.
         */
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringChildEntityDefinition =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringChildEntityDefinition(
            roleName=dataAuthoringChildEntityDefinition.roleName,
            childEntities=dataAuthoringChildEntityDefinition.childEntities.map {
              
              // Recursion stops at children whose childEntities list is empty. For a role with two
              // children, one of which has three children of its own, five child upgraders are
              // created, and the result is a tree of the same shape.
              DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
            })
    }
    class DataAuthoringRootEntityDefinitionUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringRootEntityDefinition> {
        /**
         * Cardinality is matched by constant name through valueOf, which throws
         * IllegalArgumentException if the new enum has no constant of that name. The other scalar
         * fields are copied.
         */
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringRootEntityDefinition(
            name=dataAuthoringRootEntityDefinition.name,
            entity=dataAuthoringRootEntityDefinition.entity,
            cardinality= Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
            semQLAlias=dataAuthoringRootEntityDefinition.semQLAlias,
            childEntities=dataAuthoringRootEntityDefinition.childEntities.map {
              
              // Each direct child starts the recursive child conversion, so the whole subtree
              // under this root is rebuilt.
              DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
            })
    }
    class DataAuthoringScopeUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringScope, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringScope> {
        override fun upgrade(dataAuthoringScope: WorkflowDefinition.DataAuthoringScope) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.DataAuthoringScope(
            rootEntities=dataAuthoringScope.rootEntities.map {
              
              // Root entities keep their order, and an empty list gives a scope with no roots.
              DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it)
            })
    }
    class StartEventTransitionUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEventTransition, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartEventTransition> {
        /**
         * toStep is copied as the same value and is not checked here against the names of the
         * upgraded steps.
         */
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartEventTransition(
            name=startEventTransition.name,
            label=startEventTransition.label,
            toStep=startEventTransition.toStep
          )
    }
    class UserTaskTransitionUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransition, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.UserTaskTransition> {
        /**
         * Two fields change name: condition becomes enablementCondition, and
         * selectNextTaskAssignee becomes nextTaskAssigneeSupported. behaviorOnTransition is mapped
         * by constant name, so it throws, like the other enum conversions, if the name is missing
         * from the new enum.
         */
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.UserTaskTransition(
            name=userTaskTransition.name,
            label=userTaskTransition.label,
            toStep=userTaskTransition.toStep,
            icon=userTaskTransition.icon,
            requiredRole=userTaskTransition.requiredRole,
            enablementCondition=userTaskTransition.condition,
            availableFromMyTasks=userTaskTransition.availableFromMyTasks,
            nextTaskAssigneeSupported=userTaskTransition.selectNextTaskAssignee,
            descriptionParamSupported=userTaskTransition.descriptionParamSupported,
            commentParamSupported=userTaskTransition.commentParamSupported,
            commentParamRequired=userTaskTransition.commentParamRequired,
            priorityParamSupported=userTaskTransition.priorityParamSupported,
            dueDateParamSupported=userTaskTransition.dueDateParamSupported,
            dueDateParamRequired=userTaskTransition.dueDateParamRequired,
            attachmentParamSupported=userTaskTransition.attachmentParamSupported,
            attachmentParamRequired=userTaskTransition.attachmentParamRequired,
            userTaskCompletionRequired=userTaskTransition.userTaskCompletionRequired,
            behaviorOnTransition= OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
            showContinuationDialog=userTaskTransition.showContinuationDialog
          )
    }
    class StartupContextUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupContext, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartupContext> {
        /**
         * Only contextType is converted, by constant name. The authored entity, selection
         * condition, parent reference and parent condition are copied as they stand.
         */
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartupContext(
            contextType= StartupContextType.valueOf(startupContext.contextType.name),
            authoredEntity = startupContext.authoredEntity,
            	conditionOnSelection = startupContext.conditionOnSelection,
            	toParentReference= startupContext.toParentReference,
            	conditionOnParent= startupContext.conditionOnParent)
    }
    class StartupParametersDefinitionUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupParametersDefinition, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartupParametersDefinition> {
        /**
         * These are the same parameter flags as on a user task transition, with
         * selectNextTaskAssignee again renamed to nextTaskAssigneeSupported; all other flags keep
         * their names.
         */
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartupParametersDefinition(
            descriptionParamSupported=startupParametersDefinition.descriptionParamSupported,
            commentParamSupported=startupParametersDefinition.commentParamSupported,
            commentParamRequired=startupParametersDefinition.commentParamRequired,
            priorityParamSupported=startupParametersDefinition.priorityParamSupported,
            dueDateParamSupported=startupParametersDefinition.dueDateParamSupported,
            dueDateParamRequired=startupParametersDefinition.dueDateParamRequired,
            nextTaskAssigneeSupported=startupParametersDefinition.selectNextTaskAssignee,
            attachmentParamSupported=startupParametersDefinition.attachmentParamSupported,
            attachmentParamRequired=startupParametersDefinition.attachmentParamRequired
          )
    }
    class StartEventUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEvent, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartEvent> {
        /**
         * Converts the default priority by name and builds three sub-upgraders for the startup
         * context, startup parameters and the single transition. A user task, by contrast, holds a
         * list of transitions.
         */
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.StartEvent(
            name=startEvent.name,
            initiatorRequiredRole=startEvent.initiatorRequiredRole,
            defaultPriority=Priority.valueOf(startEvent.defaultPriority.name),
            startupContext= StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
            startupParameters= StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
            transition= StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition)
          )
    }
    class EndEventUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EndEvent, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.EndEvent> {
        /**
         * An end event carries only its name, so nothing else needs converting.
         */
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.EndEvent(
            name=endEvent.name)
    }
    class UserTaskUpgrader (private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTask, com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.UserTask> {
        /**
         * taskType is matched by constant name, and transitions are upgraded one by one with their
         * order kept.
         */
        override fun upgrade(userTask: WorkflowDefinition.UserTask) =
          com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition.UserTask(
            name=userTask.name,
            label=userTask.label,
            icon=userTask.icon,
            application=userTask.application,
            assigneeRequiredRole=userTask.assigneeRequiredRole,
            assigneeCondition=userTask.assigneeCondition,
            assigneeCanRelease=userTask.assigneeCanRelease,
            taskType= TaskType.valueOf(userTask.taskType.name),
            entity=userTask.entity,
            stepper=userTask.stepper,
            transitions=userTask.transitions.map {
              
              // A new transition upgrader is built for each element, and these upgraders share
              // only the resolver.
              UserTaskTransitionUpgrader(referenceResolver).upgrade(it)
            })
    }
}
