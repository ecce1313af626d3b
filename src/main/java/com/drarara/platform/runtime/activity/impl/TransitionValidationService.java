/*
 * Runs the checks that decide whether a workflow transition may go ahead; it returns null when
 * nothing is reported and a problem report otherwise. Data entry transitions get data enrichment
 * and then data validation, using services created for the activity's load ID. If validation finds
 * problems, the code gathers the validations that block the transition. Other transitions are
 * checked only when they submit, through DupsTaskServiceImpl.canSubmitActivity. A progress job is
 * opened on entry and closed in a finally block.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.ws.activity.impl.DupsTransitionProblemReport;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryServicesFactory;
import com.drarara.platform.runtime.activity.dups.impl.DupsTaskServiceImpl;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class TransitionValidationService {

	/**
	 * The data manager, logical model and data access model are used for the problem label
	 * provider and for the submit check on other transitions.
	 */
	private IDataManager mDataManager;
	private IModel mLogicalModel;
	private IDataAccessModel mDataAccessModel;
	private DataEntryServicesFactory mDEServicesFactory;

	public TransitionValidationService(DataEntryServicesFactory deServicesFactory, IDataManager dataManager, IModel logicalModel, IDataAccessModel dataAccessModel) {
    	mDataManager = dataManager;
    	mLogicalModel = logicalModel;
    	mDataAccessModel = dataAccessModel;
    	mDEServicesFactory = deServicesFactory;
	}

	/**
	 * includeWarnings is passed straight to data validation; the reloaded task supplies both the
	 * activity and the task being checked.
	 */
	public IPreTransitionProblemsReport validatedPreTransition(Connection pConnection, ActivityServiceImpl.ActivityAndTask reloadedTask,
			IWorkflowTransition pTransition, boolean includeWarnings, ISemProgressMonitor progress) {
		

		// The 1000 units are split evenly: 500 go to enrichment and 500 to validation, each
		// through its own sub-monitor.
		int workToDo = 1000;
		progress.beginJob(Messages.getString("TransitionValidationService_ValidateJobName", progress.getLocale()), workToDo);
		try{
			if (pTransition instanceof IDETransition) {
				IDETransition deTransition = (IDETransition) pTransition;

				// Data entry services are created for each call, scoped to the activity's load ID.
				DataEntryServicesFactory.DataEntryServicesHolder deServices = mDEServicesFactory.createDataEntryServices(reloadedTask.getActivity().getLoadID());

				// Enrichment runs first; validation then runs on the same task and transition.
				deServices.getDataEnricherService().enrichBeforeTransition(reloadedTask.getTask(), deTransition, 
	                                new SemSubProgressMonitor(progress, workToDo/2));
				DataProblemsReport problems = deServices.getDataValidationService().validateBeforeTransition(reloadedTask.getTask(), deTransition, 
						includeWarnings, new SemSubProgressMonitor(progress, workToDo/2));
				
				// When the report has no problems, null is returned instead of an empty report.
				if (problems.hasProblems()) {
					List<IDataValidation> blockingValidations = new ArrayList<IDataValidation>();
					
					// Add  all block validations
					for (IDETransitionValidation transDataValidation : deTransition.getValidations()) {
						// Only transition validations with BLOCK behavior are added; validations
						// with other behaviors stay in the report but do not enter this list.
						if (transDataValidation.getBehavior() == DETransitionValidationBehavior.BLOCK) {
							blockingValidations.add(transDataValidation.getValidation());
						}
					}
					
					// Only submit transitions also treat executed concurrent change validations as
					// blocking.
					if (pTransition.isSubmit()) {
						
						// Add concurrent check validations that are not defined at transition level (and therefore not in the blockingValidations list)
						for (IDataValidation dataValidation : problems.getExecutedValidations()) {
							if (dataValidation instanceof IConcurrentChangeValidation) {
								blockingValidations.add(dataValidation);
							}
						}
					}
					
					// The report keeps every problem, plus the list that marks which validations
					// block.
					return new DETransitionProblemReport(problems, new DataProblemLabelProvider(mLogicalModel, mDataAccessModel, mDataManager), blockingValidations);
				} else {
					return null;
				}
			} else {
				// Non data entry transitions: a submit is reported as a problem when the activity cannot be submitted
				if (pTransition.isSubmit() && !DupsTaskServiceImpl.canSubmitActivity(mDataManager, mDataAccessModel, reloadedTask.getActivity())) {
					// The report carries no details; its type alone marks a failed submit check.
					return new DupsTransitionProblemReport();
				} else {
					return null;
				}
			}
		}
		finally{
			// progress.done runs on every return path and also when enrichment or validation
			// throws.
			progress.done();
		}
	}
}
