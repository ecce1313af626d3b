/*
 * Converts a workflow definition from the 01.001 model into the 01.002 model by rebuilding it from
 * the top down. The top-level upgrade copies the name and label and passes each nested part to its
 * own nested upgrader, which calls further upgraders for its own children. Every upgrader is
 * created where it is needed, holding only the shared reference resolver, so no state carries from
 * one element to the next. Lists are mapped element by element in their original order. Values
 * read through valueOf become 01.002 constants of the same name.
 */
package com.drarara.mdm.metamodel.upgrade_01_002

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_001.WorkflowDefinition as WorkflowDefinition_01_001
import com.drarara.mdm.metamodel.domain_01_002.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_002.Cardinality
import com.drarara.mdm.metamodel.domain_01_002.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_002.Priority
import com.drarara.mdm.metamodel.domain_01_002.StartupContextType
import com.drarara.mdm.metamodel.domain_01_002.TaskType

/**
 * Upgrades a WorkflowDefinition from v 01.001 to v 01.002.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001, WorkflowDefinition> {
	/**
	 * Kotlin evaluates the constructor arguments left to right, so general properties, data scope,
	 * startup parameters and then steps are upgraded in that order. Any exception from a nested
	 * valueOf lookup escapes here, and no partial definition is returned.
	 */
	override fun upgrade(workflowDefinition: WorkflowDefinition_01_001): WorkflowDefinition {
		
		return WorkflowDefinition(workflowDefinition.name,
									workflowDefinition.label,
									GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties),
									DataAuthoringScopeUpgrader(referenceResolver).upgrade(workflowDefinition.dataScope),
									StartupParametersDefinitionUpgrader(referenceResolver).upgrade(workflowDefinition.startupParametersDefinition),
									workflowDefinition.steps.map {
										// The when is used as a value and has no else branch, so
										// the compiler requires these three cases to cover every
										// 01.001 step type. A new step subtype will not compile
										// here until it gets its own branch. An empty steps list
										// yields an empty list.
										when (it) {
											is WorkflowDefinition_01_001.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
											is WorkflowDefinition_01_001.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
											is WorkflowDefinition_01_001.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
										}
									})
			
		
	}

	/**
	 * Upgrades general properties by copying the attachment size limit, count limit and MIME types
	 * unchanged.
	 */
	class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.GeneralProperties, WorkflowDefinition.GeneralProperties> {
		override fun upgrade(generalProperties: WorkflowDefinition_01_001.GeneralProperties): WorkflowDefinition.GeneralProperties {
			
			return WorkflowDefinition.GeneralProperties(generalProperties.attachmentMaxFileSize,
													generalProperties.attachmentMaxFileCount,
													generalProperties.attachmentMimeTypes)
			
		}
	}
	class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.DataAuthoringChildEntityDefinition, WorkflowDefinition.DataAuthoringChildEntityDefinition> {
		/**
		 * Recursive: each child's own childEntities go through a new instance of this same
		 * upgrader. Recursion goes as deep as the nesting and stops at an empty list, so a tree of
		 * depth 3 makes three levels of calls.
		 */
		override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition_01_001.DataAuthoringChildEntityDefinition): WorkflowDefinition.DataAuthoringChildEntityDefinition {
			
			return WorkflowDefinition.DataAuthoringChildEntityDefinition(dataAuthoringChildEntityDefinition.roleName,
															dataAuthoringChildEntityDefinition.childEntities.map {DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)})
			
		}
	}
	class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.DataAuthoringRootEntityDefinition, WorkflowDefinition.DataAuthoringRootEntityDefinition> {
		/**
		 * Name, entity, alias and children carry over, while cardinality goes through
		 * Cardinality.valueOf. Standard enum valueOf needs an exact, case-sensitive constant name
		 * and otherwise throws IllegalArgumentException, which aborts the whole workflow upgrade.
		 */
		override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition_01_001.DataAuthoringRootEntityDefinition): WorkflowDefinition.DataAuthoringRootEntityDefinition {
			
			return WorkflowDefinition.DataAuthoringRootEntityDefinition(dataAuthoringRootEntityDefinition.name,
															dataAuthoringRootEntityDefinition.entity,
															Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality),
															dataAuthoringRootEntityDefinition.semQLAlias,
															dataAuthoringRootEntityDefinition.childEntities.map {DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)})
			
		}
	}
	class DataAuthoringScopeUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.DataAuthoringScope, WorkflowDefinition.DataAuthoringScope> {
		override fun upgrade(dataAuthoringScope: WorkflowDefinition_01_001.DataAuthoringScope): WorkflowDefinition.DataAuthoringScope {
			
			// The scope holds only its root entities, and each one brings its child tree with it,
			// so the whole authoring tree is rebuilt from this single call.
			return WorkflowDefinition.DataAuthoringScope(dataAuthoringScope.rootEntities.map {DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it)})
		}
	}
	
	class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.StartEventTransition, WorkflowDefinition.StartEventTransition> {
		override fun upgrade(startEventTransition: WorkflowDefinition_01_001.StartEventTransition): WorkflowDefinition.StartEventTransition {
			// toStep is copied as given and is not checked here against the names of the upgraded
			// steps.
			return WorkflowDefinition.StartEventTransition(startEventTransition.name,
						startEventTransition.label,
						startEventTransition.toStep)
		}
	}
	class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.UserTaskTransition, WorkflowDefinition.UserTaskTransition> {
		override fun upgrade(userTaskTransition: WorkflowDefinition_01_001.UserTaskTransition): WorkflowDefinition.UserTaskTransition {
			
			// Arguments are positional, so their order must match the 01.002 constructor. Swapping
			// two values of the same type, such as two of the many flags, would still compile but
			// would silently mix up settings. Only behaviorOnTransition is converted, by name
			// through OnTransitionBehavior.valueOf.
			return WorkflowDefinition.UserTaskTransition(userTaskTransition.name,
						userTaskTransition.label,
						userTaskTransition.toStep,
						userTaskTransition.icon,
						userTaskTransition.requiredRole,
						userTaskTransition.condition,
						userTaskTransition.availableFromMyTasks,
						userTaskTransition.selectNextTaskAssignee,
						userTaskTransition.descriptionParamSupported,

						userTaskTransition.commentParamSupported,
						userTaskTransition.commentParamRequired,
						userTaskTransition.priorityParamSupported,
						userTaskTransition.dueDateParamSupported,
						userTaskTransition.dueDateParamRequired,
						userTaskTransition.attachmentParamSupported,
						userTaskTransition.attachmentParamRequired,
						userTaskTransition.userTaskCompletionRequired,
						OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition),
						userTaskTransition.showContinuationDialog)
			
		}
	}
	class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.StartupContext, WorkflowDefinition.StartupContext> {
		override fun upgrade(startupContext: WorkflowDefinition_01_001.StartupContext): WorkflowDefinition.StartupContext {
			
			// Only the context type is converted, by name; the authored entity, the two conditions
			// and the parent reference carry over unchanged.
			return WorkflowDefinition.StartupContext(StartupContextType.valueOf(startupContext.contextType),
									startupContext.authoredEntity,
									startupContext.conditionOnSelection,
									startupContext.toParentReference,
									startupContext.conditionOnParent)
			
		}
	}
	class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.StartupParametersDefinition, WorkflowDefinition.StartupParametersDefinition> {
		override fun upgrade(startupParametersDefinition: WorkflowDefinition_01_001.StartupParametersDefinition): WorkflowDefinition.StartupParametersDefinition {
			
			// This upgrader serves both the definition-level parameters and every start event's
			// own parameters. The positional order here, with selectNextTaskAssignee after
			// dueDateParamRequired, must follow this constructor rather than the order used in the
			// user task transition.
			return WorkflowDefinition.StartupParametersDefinition(startupParametersDefinition.descriptionParamSupported,
						startupParametersDefinition.commentParamSupported,
						startupParametersDefinition.commentParamRequired,
						startupParametersDefinition.priorityParamSupported,
						startupParametersDefinition.dueDateParamSupported,
						startupParametersDefinition.dueDateParamRequired,
						startupParametersDefinition.selectNextTaskAssignee,
						startupParametersDefinition.attachmentParamSupported,
						startupParametersDefinition.attachmentParamRequired)
		}
	}
	class StartEventUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.StartEvent, WorkflowDefinition.StartEvent> {
		override fun upgrade(startEvent: WorkflowDefinition_01_001.StartEvent): WorkflowDefinition.StartEvent {
			
			// The default priority is looked up by name. The startup context, the startup
			// parameters and the single outgoing transition are each rebuilt by their own
			// upgraders, so a bad name in any of them makes this start event fail.
			return WorkflowDefinition.StartEvent(
					startEvent.name,
					startEvent.initiatorRequiredRole,
					Priority.valueOf(startEvent.defaultPriority),
					StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
					StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
					StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition))
			
		}
	}
	class EndEventUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.EndEvent, WorkflowDefinition.EndEvent> {
		override fun upgrade(endEvent: WorkflowDefinition_01_001.EndEvent): WorkflowDefinition.EndEvent {
			// An end event carries nothing but its name into 01.002.
			return WorkflowDefinition.EndEvent(endEvent.name)
		}
	}
	class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) 
			: IUpgrader<WorkflowDefinition_01_001.UserTask, WorkflowDefinition.UserTask> {
		override fun upgrade(userTask: WorkflowDefinition_01_001.UserTask): WorkflowDefinition.UserTask {
			// The task type is converted by name, and every outgoing transition is upgraded
			// separately in list order. The remaining fields, including stepper and the assignee
			// settings, are copied unchanged.
			return WorkflowDefinition.UserTask(
								userTask.name,
								userTask.label,
								userTask.icon,
								userTask.application,
								userTask.assigneeRequiredRole,
								userTask.assigneeCondition,
								userTask.assigneeCanRelease,
								userTask.assigneeCanReassign,
								TaskType.valueOf(userTask.taskType),
								userTask.entity,
								userTask.stepper,
								userTask.transitions.map{UserTaskTransitionUpgrader(referenceResolver).upgrade(it)})
			
		}
	}
}
