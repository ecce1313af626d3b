/*
 * Converts a logical integration job into a runtime JobDefinition by building a tree of nested
 * group task definitions. getJobDefinition creates the job, declares its parameters and then adds
 * one group per integration task. Each group holds one subgroup per phase that is present. The
 * overloaded addTaskDefinition and fillTaskDefList methods call each other recursively: a phase
 * becomes a group, its sub-phases become nested groups, and its leaf tasks become DB tasks or
 * plugin row tasks. The repository work unit and the model variables passed to the constructor are
 * shared by every conversion this instance performs.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.runtime.model.integration.ICheckValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IConsolidatePhase;
import com.drarara.mdm.runtime.model.integration.IConstraintValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IDBDDLTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IEnrichPhase;
import com.drarara.mdm.runtime.model.integration.IEnrichSubPhase;
import com.drarara.mdm.runtime.model.integration.IFinalPhase;
import com.drarara.mdm.runtime.model.integration.IForeignValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IInitPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IIntegrationPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationTask;
import com.drarara.mdm.runtime.model.integration.ILovValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IMandatoryValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IPhase;
import com.drarara.mdm.runtime.model.integration.IPluginEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginEnricherTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPluginMatcherPhase;
import com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPluginValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginValidatorTaskDefinition;
import com.drarara.mdm.runtime.model.integration.ISemQLEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.ISemQLMatcherPhase;
import com.drarara.mdm.runtime.model.integration.IUniqueKeyValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IValidationPhase;
import com.drarara.mdm.runtime.model.integration.IWriteGoldPhase;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.ModelVariableType;
import com.drarara.platform.repository.domain.repository.AbstractPluginTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.domain.repository.PluginOnErrorBehavior;
import com.drarara.platform.repository.domain.repository.RowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.RowValidatorTaskDefinition;
import com.drarara.platform.repository.domain.repository.TaskDefInputColumn;
import com.drarara.platform.repository.domain.repository.TaskDefPluginParam;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to convert a logical Integration job into a
 * Runtime JobDefinition
 *
 */
public class IntegrationJobDefFactory {

	// Constants for job parameters.
	// Standard parameters
	public static final String PARAM_INTEGRATION_MODEL = "INTEGRATION_MODEL";
	public static final String PARAM_ORDERED_ENTITIES = "ORDERED_ENTITIES";
	public static final String PARAM_JOB_NAME = "NAME";
	public static final String PARAM_JOB_DEFINITION_MGR = "JOB_DEF_MGR";
	
	/**
	 * Source of the object manager that each JobDefinition built by getJobDefinition is created
	 * with.
	 */
	private IWorkUnit repositoryWorkUnit;
	/**
	 * Each variable in this list is declared as a parameter on every job definition this factory
	 * builds, in list order and with a null default.
	 */
	private List<IModelVariable> modelVariables;
	/**
	 * Constructor
	 * 
	 * @param pRepositoryWorkUnit
	 *            work unit on the repository.
	 */
	public IntegrationJobDefFactory(IWorkUnit pRepositoryWorkUnit, List<IModelVariable> modelVariables) {
		repositoryWorkUnit = pRepositoryWorkUnit;
		this.modelVariables = modelVariables;
	}

	/**
	 * Builds the whole job in one pass. It sets the name from the model job, declares the
	 * parameters and then adds the task groups. Nothing is looked up or reused from earlier calls,
	 * so each call returns a new JobDefinition.
	 */
	public JobDefinition getJobDefinition(IIntegrationJob pIntegrationJob) {

		JobDefinition jobDef = new JobDefinition(repositoryWorkUnit.getObjMgr());
		jobDef.setName(pIntegrationJob.getModelJob().getName());

		// Parameters are declared before any task is added. The DB tasks created below share this
		// job definition.
		defineParameters(jobDef, pIntegrationJob);

		JobTaskDefContainer jobDefAdapter = new JobTaskDefContainer(jobDef);

		// One group per integration task, named after its model job task, in the order getTasks
		// returns them.
		for (IIntegrationTask task : pIntegrationJob.getTasks()) {
			GroupTaskDefinition intergrationTask = jobDefAdapter.addGroupTaskDefinition(task.getModelJobTask().getName());
			ITaskDefContainer groupTaskDefAdapter = new GroupTaskTaskDefContainer(intergrationTask);

			// A null phase means the task does not have that phase, and no group is created for
			// it. The order of these checks is the order in which the phase groups are added:
			// init, enrich, source validation, integration, match, consolidate, post-consolidation
			// validation, write gold, final.
			if (task.getInitPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getInitPhase());
			}

			if (task.getEnrichPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getEnrichPhase());
			}

			if (task.getSourceValidationPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getSourceValidationPhase());
			}

			if (task.getIntegrationPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getIntegrationPhase());
			}

			// The match phase may be a SemQL matcher or a plugin matcher. The phase overload of
			// addTaskDefinition picks the right handling.
			if (task.getMatchPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getMatchPhase());
			}

			if (task.getConsolidatePhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getConsolidatePhase());
			}

			if (task.getPostConsoValidationPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getPostConsoValidationPhase());
			}

			if (task.getWriteGoldPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getWriteGoldPhase());
			}

			if (task.getFinalPhase() != null) {
				addTaskDefinition(groupTaskDefAdapter, task.getFinalPhase());
			}
		}
		return jobDef;
	}

	/**
	 * Declares three groups of parameters in order. First come five fixed ones with a null
	 * default: load, batch, data branch and data edition IDs as LONG, and the user name as STRING.
	 * Next come the model job's design parameters as STRING with their design value as the
	 * default. Last come the model variables with a type mapped by toParamType.
	 */
	private void defineParameters(JobDefinition jobDef, IIntegrationJob pIntegrationJob) {

		// Standard parameters
		
		// Job Log / Entity Filters
		jobDef.addJobParam("V_LOADID", JobParamType.LONG, null);
		jobDef.addJobParam("V_BATCHID", JobParamType.LONG, null);
		jobDef.addJobParam("V_DATABRANCH", JobParamType.LONG, null);
		jobDef.addJobParam("V_DATAEDITION", JobParamType.LONG, null);
		jobDef.addJobParam("V_USERNAME", JobParamType.STRING, null);

		// User defined parameters
		final Map<String, String> jobDesignParams = pIntegrationJob.getModelJob().getJobParams();
		// Design parameters are always typed STRING whatever their value, and they are declared in
		// the iteration order of the returned map.
		for(Map.Entry<String,String> jobDesignParam : jobDesignParams.entrySet()) {
			jobDef.addJobParam(jobDesignParam.getKey(), JobParamType.STRING, jobDesignParam.getValue());
		}
		
		// Example: a NUMBER variable named X is declared as a LONG parameter X with a null
		// default.
		for (IModelVariable modelVariable : modelVariables) {
			jobDef.addJobParam(modelVariable.getName(), toParamType(modelVariable.getType()), null);
		}

	}

	/**
	 * Converts a logical variable type into a runtime parameter type
	 * 
	 * @param type
	 *            the type of the model variable
	 * @return the corresponding runtime parameter type.
	 */
	private JobParamType toParamType(ModelVariableType type) {
		// A null type makes this enum switch throw NullPointerException. Any constant not listed
		// here throws IllegalArgumentException.
		switch (type) {
		case BOOLEAN: return JobParamType.BOOLEAN;
		case NUMBER: return JobParamType.LONG;
		case STRING: return JobParamType.STRING;
		default: throw new IllegalArgumentException("Unexpected enum value " + type);
		}
	}

	/**
	 * Adds a group named after the phase and fills it in three steps: explicit pre-tasks, then the
	 * phase's own content, then explicit post-tasks. Sub-phases come back through this same
	 * method, so each one gets its own nested group. Example: an enrich phase with two SemQL
	 * enricher sub-phases becomes a phase group holding two sub-phase groups, each holding its DB
	 * tasks.
	 */
	private void addTaskDefinition(ITaskDefContainer pCont, IPhase pPhase) {

		GroupTaskDefinition groupDef = pCont.addGroupTaskDefinition(pPhase.getName());
		GroupTaskTaskDefContainer asTaskContainer = new GroupTaskTaskDefContainer(groupDef);

		// Explicit pre-tasks of a phase
		for (IDBTaskDefinition taskDef : pPhase.getPreTasks()) {
			// Pre-tasks are DB tasks, so they go through the DB overload and sit in the phase
			// group ahead of the content.
			addTaskDefinition(asTaskContainer, taskDef);
		}

		// Now we need to generate SQL tasks / or RowSelections + call to runtime
		// Here we have to figure out all phases and call the right overloaded
		// fillTaskDefList
		if (pPhase instanceof IInitPhase) {
			// Each branch casts so that the matching fillTaskDefList overload is chosen at compile
			// time. The first matching instanceof wins. An unlisted phase type throws after its
			// pre-tasks have already been added to the group.
			fillTaskDefList(asTaskContainer, (IInitPhase) pPhase);

		} else if (pPhase instanceof IEnrichPhase) {
			fillTaskDefList(asTaskContainer, (IEnrichPhase) pPhase);

		} else if (pPhase instanceof IValidationPhase) {
			fillTaskDefList(asTaskContainer, (IValidationPhase) pPhase);

		} else if (pPhase instanceof IIntegrationPhase) {
			fillTaskDefList(asTaskContainer, (IIntegrationPhase) pPhase);

		} else if (pPhase instanceof ISemQLMatcherPhase) {
			fillTaskDefList(asTaskContainer, (ISemQLMatcherPhase) pPhase);

		} else if (pPhase instanceof IPluginMatcherPhase) {
			fillTaskDefList(asTaskContainer, (IPluginMatcherPhase) pPhase);

		} else if (pPhase instanceof IConsolidatePhase) {
			fillTaskDefList(asTaskContainer, (IConsolidatePhase) pPhase);

		} else if (pPhase instanceof IWriteGoldPhase) {
			fillTaskDefList(asTaskContainer, (IWriteGoldPhase) pPhase);

		} else if (pPhase instanceof IFinalPhase) {
			fillTaskDefList(asTaskContainer, (IFinalPhase) pPhase);

		} else if (pPhase instanceof ISemQLEnricherSubPhase) {
			fillTaskDefList(asTaskContainer, (ISemQLEnricherSubPhase) pPhase);

		} else if (pPhase instanceof IPluginEnricherSubPhase) {
			fillTaskDefList(asTaskContainer, (IPluginEnricherSubPhase) pPhase);

		} else if (pPhase instanceof IConstraintValidationSubPhase) {
			fillTaskDefList(asTaskContainer, (IConstraintValidationSubPhase) pPhase);

		} else if (pPhase instanceof IPluginValidationSubPhase) {
			fillTaskDefList(asTaskContainer, (IPluginValidationSubPhase) pPhase);

		} else {
			throw new IllegalStateException("Unsupported phase definition " + pPhase.getClass().getName());
		}

		// Explicit post-tasks of a phase
		for (IDBTaskDefinition taskDef : pPhase.getPostTasks()) {
			// Post-tasks are added last, after everything the phase content produced.
			addTaskDefinition(asTaskContainer, taskDef);
		}
	}

	/**
	 * Phases that are plain lists of DB tasks add them straight into the phase group, with no
	 * extra nesting level.
	 */
	private void fillTaskDefList(ITaskDefContainer pContToFill, IInitPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	/**
	 * Each enrich sub-phase becomes its own nested group through the phase overload of
	 * addTaskDefinition.
	 */
	private void fillTaskDefList(ITaskDefContainer pContToFill, IEnrichPhase pPhase) {
		for (IEnrichSubPhase subPhase : pPhase.getEnrichSubPhases()) {
			addTaskDefinition(pContToFill, subPhase);
		}
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, ISemQLEnricherSubPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	/**
	 * A plugin enricher sub-phase carries a single task, which is added directly into the
	 * sub-phase group.
	 */
	private void fillTaskDefList(ITaskDefContainer pContToFill, IPluginEnricherSubPhase pPhase) {
		addTaskDefinition(pContToFill, pPhase.getTask());
	}

	/**
	 * Sub-phases are grouped by kind in a fixed order: mandatory, LOV, check, foreign, unique key
	 * and plugin. Within each kind they keep the order their getter returns. Each one becomes a
	 * nested group.
	 */
	private void fillTaskDefList(ITaskDefContainer pContToFill, IValidationPhase pPhase) {
		for (IMandatoryValidationSubPhase phase : pPhase.getMandatoryValidationSubPhases()) {
			addTaskDefinition(pContToFill, phase);
		}

		for (ILovValidationSubPhase phase : pPhase.getLovValidationSubPhases()) {
			addTaskDefinition(pContToFill, phase);
		}

		for (ICheckValidationSubPhase phase : pPhase.getCheckValidationSubPhases()) {
			addTaskDefinition(pContToFill, phase);
		}

		for (IForeignValidationSubPhase phase : pPhase.getForeignValidationSubPhases()) {
			addTaskDefinition(pContToFill, phase);
		}
		for (IUniqueKeyValidationSubPhase phase : pPhase.getUniqueKeyValidationSubPhases()) {
			addTaskDefinition(pContToFill, phase);
		}

		for (IPluginValidationSubPhase phase : pPhase.getPluginValidationSubPhases()) {
			addTaskDefinition(pContToFill, phase);
		}
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, IConstraintValidationSubPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, IPluginValidationSubPhase pPhase) {
		addTaskDefinition(pContToFill, pPhase.getTask());
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, IIntegrationPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, ISemQLMatcherPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	/**
	 * A plugin matcher phase contributes a single task instead of a list.
	 */
	private void fillTaskDefList(ITaskDefContainer pContToFill, IPluginMatcherPhase pPhase) {
		addTaskDefinition(pContToFill, pPhase.getTask());
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, IConsolidatePhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, IWriteGoldPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	private void fillTaskDefList(ITaskDefContainer pContToFill, IFinalPhase pPhase) {
		for (IDBTaskDefinition taskDef : pPhase.getTasks()) {
			addTaskDefinition(pContToFill, taskDef);
		}
	}

	/**
	 * Maps a logical DB task onto a DDL, update or query runtime task, whichever instanceof
	 * matches first. All three copy the SQL, the execute-when condition, the post-execute action
	 * and the error-OK flag. Update tasks also copy the commit flag and the five row counters, and
	 * query tasks copy the select counter. Any other subtype throws IllegalStateException, and
	 * nothing is added for it.
	 */
	private void addTaskDefinition(ITaskDefContainer pCont, IDBTaskDefinition pDefinition) {
		// Do we have a DDL definition ?
		if (pDefinition instanceof IDBDDLTaskDefinition) {
			DBDDLTaskDefinition taskDef = pCont.addDBDDLTaskDefinition(pDefinition.getName(), pDefinition.getSQL());
			taskDef.setExecuteWhen(pDefinition.getExecuteWhenCondition());
			taskDef.setPostExecute(pDefinition.getPostExecuteAction());
			taskDef.setErrorOK(pDefinition.isErrorOK());
		}

		// Now do we have an SQLTask definition ?
		else if (pDefinition instanceof IDBUpdateTaskDefinition) {
			// The cast is needed because the update-specific flags are only on
			// IDBUpdateTaskDefinition.
			IDBUpdateTaskDefinition updateDef = (IDBUpdateTaskDefinition) pDefinition;
			DBUpdateTaskDefinition taskDef = pCont.addDBUpdateTaskDefinition(pDefinition.getName(), pDefinition.getSQL());
			taskDef.setCommitPostExecute(updateDef.isCommitPostExecute());
			taskDef.setInsertCounter(updateDef.isInsertCounter());
			taskDef.setUpdateCounter(updateDef.isUpdateCounter());
			taskDef.setDeleteCounter(updateDef.isDeleteCounter());
			taskDef.setMergeCounter(updateDef.isMergeCounter());
			taskDef.setErrorCounter(updateDef.isErrorCounter());
			taskDef.setExecuteWhen(pDefinition.getExecuteWhenCondition());
			taskDef.setPostExecute(pDefinition.getPostExecuteAction());
			taskDef.setErrorOK(pDefinition.isErrorOK());
		}

		// Do we have an SQLSelectTask definition
		else if (pDefinition instanceof IDBQueryTaskDefinition) {
			DBQueryTaskDefinition taskDef = pCont.addDBQueryTaskDefinition(pDefinition.getName(), pDefinition.getSQL());
			taskDef.setSelectCounter(((IDBQueryTaskDefinition) pDefinition).isSelectCounter());
			taskDef.setExecuteWhen(pDefinition.getExecuteWhenCondition());
			taskDef.setPostExecute(pDefinition.getPostExecuteAction());
			taskDef.setErrorOK(pDefinition.isErrorOK());
		} else {
			throw new IllegalStateException("Unsupported task definition " + pDefinition.getClass().getName());
		}

	}

	/**
	 * Builds a row transformer for an enricher plugin or a row validator for a validator plugin.
	 * Both are created with the plugin ID and the SQL that selects input rows, and both carry
	 * input-to-column mappings, plugin parameters and ID columns. The transformer then gets the
	 * SQL that writes results, and the validator gets the SQL that writes errors. The common
	 * plugin settings are set afterwards through the shared AbstractPluginTaskDefinition
	 * reference.
	 */
	private void addTaskDefinition(ITaskDefContainer cont, IPluginTaskDefinition definition) {

		// Stays null when the definition is neither plugin type. That case is rejected below.
		AbstractPluginTaskDefinition o = null;

		if (definition instanceof IPluginEnricherTaskDefinition) {
			// Do we have a PluginEnricher task definition ?
			IPluginEnricherTaskDefinition peDef = (IPluginEnricherTaskDefinition) definition;

			RowTransformerTaskDefinition taskDef = cont.addRowTransformerTaskDefinition(definition.getName(),
					peDef.getPluginEnricher().getPluginID(), peDef.getInputSelectSQL());
			o = taskDef;

			// Input names come from the plugin's declared inputs. Each name is then mapped to a
			// column through peDef. Example: an input named NAME gets its column from
			// peDef.getColumnName("NAME").
			List<String> inputNames = new ArrayList<>();
			for (IPluginInput input : peDef.getPluginEnricher().getInputs()) {
				inputNames.add(input.getInputName());
			}

			for (String inputName : inputNames) {
				TaskDefInputColumn inputcol = taskDef.addTaskDefInputColumn();
				inputcol.setInputName(inputName);
				inputcol.setColumnName(peDef.getColumnName(inputName));
			}

			// Plugin parameters are copied one to one as name and value pairs.
			for (IPluginParam param : peDef.getPluginEnricher().getParams()) {
				TaskDefPluginParam plugParam = taskDef.addTaskDefPluginParam();
				plugParam.setParamName(param.getName());
				plugParam.setParamValue(param.getValue());
			}

			// The ID columns name the columns that identify a row.
			for (String idColName : peDef.getIDColumnNames()) {
				taskDef.addTaskDefIDColumnName().setColumnName(idColName);
			}

			// The enricher writes its results with this output SQL and counts updates, while the
			// validator writes its findings with error SQL and counts errors.
			taskDef.setOutputSQL(peDef.getOutputUpdateSQL());
			taskDef.setCommitPostExecute(peDef.isCommitPostExecute());
			taskDef.setUpdateCounter(peDef.isUpdateCounter());

		} else if (definition instanceof IPluginValidatorTaskDefinition) {

			// Do we have a PluginValidator task definition ?
			IPluginValidatorTaskDefinition peDef = (IPluginValidatorTaskDefinition) definition;

			RowValidatorTaskDefinition taskDef = cont.addRowValidatorTaskDefinition(definition.getName(),
					peDef.getPluginValidator().getPluginID(), peDef.getInputSelectSQL());
			o = taskDef;
			List<String> inputNames = new ArrayList<>();
			for (IPluginInput input : peDef.getPluginValidator().getInputs()) {
				inputNames.add(input.getInputName());
			}

			for (String inputName : inputNames) {
				TaskDefInputColumn inputcol = taskDef.addTaskDefInputColumn();
				inputcol.setInputName(inputName);
				inputcol.setColumnName(peDef.getColumnName(inputName));
			}

			for (IPluginParam param : peDef.getPluginValidator().getParams()) {
				TaskDefPluginParam plugParam = taskDef.addTaskDefPluginParam();
				plugParam.setParamName(param.getName());
				plugParam.setParamValue(param.getValue());
			}

			for (String idColName : peDef.getIDColumnNames()) {
				taskDef.addTaskDefIDColumnName().setColumnName(idColName);
			}

			taskDef.setErrorSQL(peDef.getErrorSQL());
			taskDef.setCommitPostExecute(peDef.isCommitPostExecute());
			taskDef.setErrorCounter(peDef.isErrorCounter());
		}

		// Thrown before any common property is set. The typed task has not been created in this
		// case, so nothing is added to the container.
		if (o == null) {
			throw new IllegalStateException("Unsupported task definition " + definition.getClass().getName());
		}
		
		//Set common properties
		o.setThreadPoolSize(definition.getThreadPoolSize());
		// The logical on-error behavior is converted by constant name. valueOf throws
		// IllegalArgumentException if the name is not a PluginOnErrorBehavior constant.
		o.setOnErrorBehavior(PluginOnErrorBehavior.valueOf(definition.getOnErrorBehavior().name()));
		o.setNumberOfRetry(definition.getNumberOfRetry());
		
		o.setExecuteWhen(definition.getExecuteWhenCondition());
		o.setPostExecute(definition.getPostExecuteAction());
		o.setErrorOK(definition.isErrorOK());
		
		// The select counter is set for both plugin kinds from the common definition.
		o.setSelectCounter(definition.isSelectCounter());
	}

}
