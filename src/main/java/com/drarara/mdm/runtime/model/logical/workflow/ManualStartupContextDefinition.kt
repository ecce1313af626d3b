package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringSourceType

/**
 * Defines how a manually started workflow gets started,
 * exposing various startup parameters.
 */
sealed class ManualStartupContextDefinition(
		/*
		 * The role the user must have to be able to start the workflow.
		 */
		val initiatorRequiredRole: String?,
		/*
		 * The workflow startup parameters definition
		 */
		val startupParamsDefinition: StartupParamsDefinition,
		/**
		 * Defines whether a wait dialog should be displayed or not during the workflow start.
		 */
		val showWaitDialog: Boolean) : StartupContextDefinition {

	/**
	 * Represents a workflow being started from nothing.
	 */
	class StartFromNothingStartupContextDefinition(
			initiatorRequiredRole: String?,
			startupParamsDefinition: StartupParamsDefinition,
			showWaitDialog: Boolean = false)
		: ManualStartupContextDefinition(initiatorRequiredRole, startupParamsDefinition, showWaitDialog)


	/**
	 * Represents a workflow being started from a selection.
	 */
	class StartFromSelectionStartupContextDefinition(
			initiatorRequiredRole: String?,
			startupParamsDefinition: StartupParamsDefinition,
			showWaitDialog: Boolean = false,
			val dataRecordOutput: DataRecordOutput)
		: ManualStartupContextDefinition(initiatorRequiredRole, startupParamsDefinition, showWaitDialog)


	/**
	 * Represents a workflow being started from one or multiple selected parent context records,
	 * also known as a drilldown startup.
	 */
	class StartFromParentStartupContextDefinition(
			initiatorRequiredRole: String?,
			startupParamsDefinition: StartupParamsDefinition,
			showWaitDialog: Boolean = false,
			/*
			* The root entity of the authoring dataset that will be initiated.
			*/
			val rootEntityName: EntityName,

			/**
			 * The parent entity meant to be drilled down.
			 */
			val parentEntityName: EntityName,

			/**
			 * Defines how to resolve the selected record expression.
			 */
			val parentRecordSourceType: DataAuthoringSourceType,

			val oneToManyRefExpression: String,

			/**
			 * Stores the projected source information of the parent records.
			 */
			val parentDataRecordOutput: DataRecordOutput)
		: ManualStartupContextDefinition(initiatorRequiredRole, startupParamsDefinition, showWaitDialog)

}
