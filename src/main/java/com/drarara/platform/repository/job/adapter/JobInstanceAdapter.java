/*
 * Builds the engine's view of one repository job instance entirely inside the constructor, so each
 * getter only returns a final field. The constructor first converts the task tree: addTasks walks
 * the repository tasks in order and picks a branch by task type. tasksOf wraps either the engine
 * job or an engine group as a TaskList, which lets addTasks recurse into groups and loops with the
 * same code. The copy helpers fill settings shared by many task kinds. Parameter values are then
 * laid down in two passes, the definition's values first and the instance's values over them.
 * Finally the first of the instance's ordered logs is wrapped.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.jobdefimpl.AbstractAtomicTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.AbstractDBTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.jobdefimpl.CustomJavaTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.DBLoadTaskDefinitionImpl;
import com.drarara.platform.engine.jobdefimpl.DBLoopTaskDefinitionImpl;
import com.drarara.platform.engine.jobdefimpl.VarLoopTaskDefinitionImpl;
import com.drarara.platform.engine.jobdefimpl.GroovyTaskDefinitionImpl;
import com.drarara.platform.engine.joblogimpl.JobParams;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoadTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoopTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroovyTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JavaTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobParam;
import com.drarara.platform.repository.domain.repository.TaskDefVariableColumn;
import com.drarara.platform.repository.domain.repository.VarLoopTaskDefinition;
import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.OnErrorBehavior;
import com.drarara.platform.repository.domain.repository.AbstractPluginTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedRowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedTaskDefPlugin;
import com.drarara.platform.repository.domain.repository.PluginOnErrorBehavior;
import com.drarara.platform.repository.domain.repository.RowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.RowValidatorTaskDefinition;
import com.drarara.platform.repository.domain.repository.TaskDefIDColumnName;
import com.drarara.platform.repository.domain.repository.TaskDefInputColumn;
import com.drarara.platform.repository.domain.repository.TaskDefItem;
import com.drarara.platform.repository.domain.repository.TaskDefPluginParam;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Presents a repository job instance to the execution engine: its job definition, converted with
 * its tasks (in their order, groups with their children) into the engine's definition, the values
 * of its parameters (a parameter the instance gives no value takes the definition's default), and
 * its latest job log as the last execution log. Everything is read when the adapter is built, so
 * the work unit of the instance may be closed while the job runs.
 */
public class JobInstanceAdapter implements IJobInstance {

	/** Names, with a loop's ID, the ID of the group of the loop's tasks in the engine. */
	private static final String QUALIFIED_LOOP_TASKS = "/loop-tasks";

	/**
	 * Each field is assigned once in the constructor and never replaced, so every getter returns
	 * the same object on each call.
	 */
	private final UUID mJobInstUUID;
	private final JobDefinition mJobDefinition;
	private final JobParams mJobParams;
	private final IJobLog mLastExecutionLog;
	private final IMDARealm mRealm;
	private final RepositoryDataSourceProvider mRepositoryDataSourceProvider;

	/** An adapter with neither realm nor repository data source provider. */
	public JobInstanceAdapter(JobInstance pJobInstance, IJobLogMgr pJobLogMgr) {
		// getRealm and getRepositoryDataSourceProvider return null for an adapter built this way.
		this(pJobInstance, pJobLogMgr, null, null);
	}

	public JobInstanceAdapter(JobInstance pJobInstance, IJobLogMgr pJobLogMgr, IMDARealm pRealm,
			RepositoryDataSourceProvider pRepositoryDataSourceProvider) {
		mRealm = pRealm;
		mRepositoryDataSourceProvider = pRepositoryDataSourceProvider;
		mJobInstUUID = pJobInstance.getInternalID();
		final com.drarara.platform.repository.domain.repository.JobDefinition jobDef = pJobInstance.getJobDefinition();
		// The engine definition keeps the repository definition's name and internal ID, which ties
		// it back to its repository row.
		mJobDefinition = new JobDefinition(jobDef.getName(), jobDef.getInternalID());
		mJobDefinition.setJobParamsName(jobDef.getJobParamsName());
		addTasks(tasksOf(mJobDefinition), jobDef.getAbstractTaskDefinitions());
		mJobParams = new JobParams(mJobDefinition.getJobParamsName());
		// The first pass stores the definition's own values, so they act as defaults for whatever
		// the instance leaves unset.
		for (JobParam param : jobDef.getJobParams()) {
			mJobParams.setParamValue(param.getName(), param.getValueAsObject());
		}
		// An instance value is copied only if its key is among the supported names; other keys are
		// dropped without error. For example, with supported names a and b, definition values a=1
		// and b=2, and instance values b=5 and c=9, the result is a=1 and b=5, and c is ignored.
		for (Map.Entry<String, Object> value : pJobInstance.getParamValues().entrySet()) {
			if (mJobParams.getSupportedParamNames().contains(value.getKey())) {
				mJobParams.setParamValue(value.getKey(), value.getValue());
			}
		}
		final List<JobLog> logs = pJobInstance.getOrderedJobLogs();
		// With no logs the last execution log is null; otherwise the first element of the ordered
		// list is wrapped, with the log manager passed along.
		mLastExecutionLog = logs.isEmpty() ? null : new JobLogAdapter(logs.get(0), pJobLogMgr);
	}

	/** The task list of an engine job or group task, which both take the same tasks. */
	private interface TaskList {
		/**
		 * Each method adds a task of one kind under the given name and ID and returns the new
		 * engine task so its settings can be filled in.
		 */
		com.drarara.platform.engine.jobdefimpl.GroupTaskDefinition addGroupTask(String pName, UUID pUUID);

		com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition addUpdateTask(String pName, UUID pUUID);

		com.drarara.platform.engine.jobdefimpl.DBQueryTaskDefinition addQueryTask(String pName, UUID pUUID);

		com.drarara.platform.engine.jobdefimpl.DBDDLTaskDefinition addDDLTask(String pName, UUID pUUID);

		CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID);

		GroovyTaskDefinitionImpl addGroovyTaskDefinition(String pName, UUID pUUID);

		DBLoopTaskDefinitionImpl addDBLoopTaskDefinition(String pName, UUID pUUID);

		VarLoopTaskDefinitionImpl addVarLoopTaskDefinition(String pName, UUID pUUID);

		DBLoadTaskDefinitionImpl addLoadTaskDefinition(String pName, UUID pUUID);

		com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition addRowTransformerTask(String pName, UUID pUUID);

		com.drarara.platform.engine.jobdefimpl.RowValidatorTaskDefinition addRowValidatorTask(String pName, UUID pUUID);
	}

	/**
	 * Forwards every TaskList call to the engine job, so top-level tasks are appended to the job
	 * itself.
	 */
	private static TaskList tasksOf(JobDefinition pJob) {
		return new TaskList() {
			public com.drarara.platform.engine.jobdefimpl.GroupTaskDefinition addGroupTask(String pName, UUID pUUID) {
				return pJob.addGroupTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition addUpdateTask(String pName, UUID pUUID) {
				return pJob.addUpdateTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.DBQueryTaskDefinition addQueryTask(String pName, UUID pUUID) {
				return pJob.addQueryTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.DBDDLTaskDefinition addDDLTask(String pName, UUID pUUID) {
				return pJob.addDDLTask(pName, pUUID);
			}

			public CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID) {
				return pJob.addCustomJavaTaskDefinition(pName, pUUID);
			}

			public GroovyTaskDefinitionImpl addGroovyTaskDefinition(String pName, UUID pUUID) {
				return pJob.addGroovyTaskDefinition(pName, pUUID);
			}

			public DBLoopTaskDefinitionImpl addDBLoopTaskDefinition(String pName, UUID pUUID) {
				return pJob.addDBLoopTaskDefinition(pName, pUUID);
			}

			public VarLoopTaskDefinitionImpl addVarLoopTaskDefinition(String pName, UUID pUUID) {
				return pJob.addVarLoopTaskDefinition(pName, pUUID);
			}

			public DBLoadTaskDefinitionImpl addLoadTaskDefinition(String pName, UUID pUUID) {
				return pJob.addLoadTaskDefinition(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition addRowTransformerTask(String pName, UUID pUUID) {
				return pJob.addRowTransformerTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.RowValidatorTaskDefinition addRowValidatorTask(String pName, UUID pUUID) {
				return pJob.addRowValidatorTask(pName, pUUID);
			}
		};
	}

	/**
	 * Forwards every TaskList call to the engine group. This is how the children of groups and
	 * loops are added.
	 */
	private static TaskList tasksOf(com.drarara.platform.engine.jobdefimpl.GroupTaskDefinition pGroup) {
		return new TaskList() {
			public com.drarara.platform.engine.jobdefimpl.GroupTaskDefinition addGroupTask(String pName, UUID pUUID) {
				return pGroup.addGroupTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition addUpdateTask(String pName, UUID pUUID) {
				return pGroup.addUpdateTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.DBQueryTaskDefinition addQueryTask(String pName, UUID pUUID) {
				return pGroup.addQueryTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.DBDDLTaskDefinition addDDLTask(String pName, UUID pUUID) {
				return pGroup.addDDLTask(pName, pUUID);
			}

			public CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID) {
				return pGroup.addCustomJavaTaskDefinition(pName, pUUID);
			}

			public GroovyTaskDefinitionImpl addGroovyTaskDefinition(String pName, UUID pUUID) {
				return pGroup.addGroovyTaskDefinition(pName, pUUID);
			}

			public DBLoopTaskDefinitionImpl addDBLoopTaskDefinition(String pName, UUID pUUID) {
				return pGroup.addDBLoopTaskDefinition(pName, pUUID);
			}

			public VarLoopTaskDefinitionImpl addVarLoopTaskDefinition(String pName, UUID pUUID) {
				return pGroup.addVarLoopTaskDefinition(pName, pUUID);
			}

			public DBLoadTaskDefinitionImpl addLoadTaskDefinition(String pName, UUID pUUID) {
				return pGroup.addLoadTaskDefinition(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition addRowTransformerTask(String pName, UUID pUUID) {
				return pGroup.addRowTransformerTask(pName, pUUID);
			}

			public com.drarara.platform.engine.jobdefimpl.RowValidatorTaskDefinition addRowValidatorTask(String pName, UUID pUUID) {
				// Unlike the job, the group's method takes a third argument, which is passed as
				// null here.
				return pGroup.addRowValidatorTask(pName, pUUID, null);
			}
		};
	}

	/** Adds the engine's copy of each repository task, in order, to the task list. */
	private static void addTasks(TaskList pTasks, List<AbstractTaskDefinition> pRepositoryTasks) {
		// Tasks are converted in list order and each one is appended, so the engine keeps the
		// repository's task order.
		for (AbstractTaskDefinition task : pRepositoryTasks) {
			final String name = task.getName();
			final UUID id = task.getInternalID();
			// The engine's loops run one task, the group of the repository loop's tasks.
			final UUID loopTasksID = UUID.nameUUIDFromBytes((id + QUALIFIED_LOOP_TASKS).getBytes(StandardCharsets.UTF_8));
			// A DBLoopTaskDefinition can be handed to the group container's constructor, so it is
			// a GroupTaskDefinition. Its branch must therefore come before the group branch, or a
			// DB loop would be converted as a plain group.
			if (task instanceof DBLoopTaskDefinition) {
				final DBLoopTaskDefinition loop = (DBLoopTaskDefinition) task;
				final DBLoopTaskDefinitionImpl def = pTasks.addDBLoopTaskDefinition(name, id);
				def.setExecuteWhen(loop.getExecuteWhen());
				def.setSQL(loop.getSQL());
				def.setSelectCounter(loop.getSelectCounter());
				// Insertion order follows the loop's variable columns. If two entries name the
				// same column, the later variable replaces the earlier one.
				final Map<String, String> variableByColumn = new LinkedHashMap<>();
				for (TaskDefVariableColumn column : loop.getTaskDefVariableColumns()) {
					variableByColumn.put(column.getColumnName(), column.getVariableName());
				}
				def.setVariableColumnMapping(variableByColumn);
				// setGroupTask returns the loop's single inner group, and the loop's children are
				// converted into it recursively.
				addTasks(tasksOf(def.setGroupTask(name, loopTasksID)), loop.getAbstractTaskDefinitions());
			} else if (task instanceof VarLoopTaskDefinition) {
				final VarLoopTaskDefinition loop = (VarLoopTaskDefinition) task;
				final VarLoopTaskDefinitionImpl def = pTasks.addVarLoopTaskDefinition(name, id);
				def.setExecuteWhen(loop.getExecuteWhen());
				def.setIterableVariableName(loop.getListVariableName());
				def.setLoopVariableName(loop.getLoopVariableName());
				// As for DB loops, the list-variable loop's children go into its one inner group
				// under the derived ID.
				addTasks(tasksOf(def.setGroupTask(name, loopTasksID)), loop.getAbstractTaskDefinitions());
			} else if (task instanceof DBLoadTaskDefinition) {
				final DBLoadTaskDefinition repo = (DBLoadTaskDefinition) task;
				final DBLoadTaskDefinitionImpl def = pTasks.addLoadTaskDefinition(name, id);
				// copyDB sets the shared atomic settings, the SQL and the close-connection flag.
				// The load-specific output SQL, connections, sizes and counters follow.
				copyDB(repo, def);
				def.setOutputSql(repo.getOutputSql());
				def.setInputConnectionName(repo.getInputConnectionName());
				def.setOutputConnectionName(repo.getOutputConnectionName());
				def.setFetchSize(repo.getFetchSize());
				def.setBatchSize(repo.getBatchSize());
				def.setSelectCounter(repo.getSelectCounter());
				def.setInsertCounter(repo.getInsertCounter());
				def.setUpdateCounter(repo.getUpdateCounter());
				def.setMergeCounter(repo.getMergeCounter());
				def.setDeleteCounter(repo.getDeleteCounter());
			} else if (task instanceof GroupTaskDefinition) {
				// The group's execute-when condition is copied before its children are added
				// through a new group-level TaskList.
				final com.drarara.platform.engine.jobdefimpl.GroupTaskDefinition group = pTasks.addGroupTask(name, id);
				group.setExecuteWhen(task.getExecuteWhen());
				addTasks(tasksOf(group), new GroupTaskTaskDefContainer((GroupTaskDefinition) task)
						.getChildrenTaskDefinitions());
			} else if (task instanceof DBUpdateTaskDefinition) {
				final DBUpdateTaskDefinition repo = (DBUpdateTaskDefinition) task;
				final com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition def = pTasks.addUpdateTask(name, id);
				copyDB(repo, def);
				// A null commit mode leaves the engine's default in place. Otherwise the mapping
				// goes by constant name, so valueOf throws IllegalArgumentException if the engine
				// enum has no constant of that name.
				if (repo.getCommitMode() != null) {
					def.setCommitMode(com.drarara.platform.engine.domain.CommitMode.valueOf(repo.getCommitMode().name()));
				}
				def.setInsertCounter(repo.getInsertCounter());
				def.setUpdateCounter(repo.getUpdateCounter());
				def.setDeleteCounter(repo.getDeleteCounter());
				def.setMergeCounter(repo.getMergeCounter());
				def.setErrorCounter(repo.getErrorCounter());
			} else if (task instanceof DBQueryTaskDefinition) {
				final DBQueryTaskDefinition repo = (DBQueryTaskDefinition) task;
				final com.drarara.platform.engine.jobdefimpl.DBQueryTaskDefinition def = pTasks.addQueryTask(name, id);
				copyDB(repo, def);
				def.setSelectCounter(repo.getSelectCounter());
				def.setFullResultSet(repo.getFullResultSet());
			} else if (task instanceof DBDDLTaskDefinition) {
				// A DDL task takes only the settings that copyDB copies.
				copyDB((DBDDLTaskDefinition) task, pTasks.addDDLTask(name, id));
			} else if (task instanceof JavaTaskDefinition) {
				final CustomJavaTaskDefinition def = pTasks
						.addCustomJavaTaskDefinition(name, id);
				copyAtomic((JavaTaskDefinition) task, def);
				// The runnable key is the only Java-specific setting; everything else comes from
				// copyAtomic.
				def.setRunnableKey(((JavaTaskDefinition) task).getRunnableKey());
			} else if (task instanceof RowTransformerTaskDefinition) {
				final RowTransformerTaskDefinition repo = (RowTransformerTaskDefinition) task;
				final com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition def = pTasks.addRowTransformerTask(name, id);
				// addPlugin returns the number of the new plug-in, and copyPlugin uses it to
				// attach the plug-in's parameters. ApiType.valueOf throws if the enricher type
				// names no constant.
				copyPlugin(repo, def, def.addPlugin(ApiType.valueOf(repo.getEnricherType()), repo.getPluginID()));
				def.setOutputSQL(repo.getOutputSQL());
				def.setUpdateCounter(repo.getUpdateCounter());
				if (repo.getCommitMode() != null) {
					def.setCommitMode(com.drarara.platform.engine.domain.CommitMode.valueOf(repo.getCommitMode().name()));
				}
				def.setBatchUpdateSize(repo.getBatchUpdateSize());
				// A null processing batch size or cache table name leaves the engine's defaults.
				// The cache validity is applied only together with a table name.
				if (repo.getProcessingBatchSize() != null) {
					def.setProcessingBatchSize(repo.getProcessingBatchSize());
				}
				if (repo.getCacheTableName() != null) {
					def.setCacheConfiguration(repo.getCacheTableName(), repo.getCacheValidity());
				}
			} else if (task instanceof ChainedRowTransformerTaskDefinition) {
				final ChainedRowTransformerTaskDefinition repo = (ChainedRowTransformerTaskDefinition) task;
				// A chained transformer becomes an ordinary engine row transformer. It reads its
				// ID columns, inputs and expressions from typed item lists instead of the plug-in
				// getters, so it uses copyDBTask with the input SQL instead of copyPlugin.
				final com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition def = pTasks.addRowTransformerTask(name, id);
				copyDBTask(repo, def, repo.getInputSQL());
				// The ID column names are collected into a LinkedHashSet, which keeps their order
				// and collapses duplicate names.
				def.setPluginIDColumnNames(repo.getItems(TaskDefIDColumnName.class, null).stream()
						.map(TaskDefIDColumnName::getColumnName).collect(Collectors.toCollection(LinkedHashSet::new)));
				def.setPluginInputPerColumns(inputsPerColumn(repo.getItems(TaskDefInputColumn.class, null)));
				// The global input expressions are keyed by item name. If a name repeats, its last
				// value wins.
				def.setSelectExpressionPerInput(itemValues(repo.getItems(TaskDefItem.class, TaskDefItem.GLOBAL_INPUT_EXPRESSION)));
				copyPluginSettings(repo.getThreadPoolSize(), repo.getNumberOfRetry(), repo.getOnErrorBehavior(), def);
				for (ChainedTaskDefPlugin plugin : repo.getChainedTaskDefPlugins()) {
					// The plug-ins are added in chain order. The returned number keys this
					// plug-in's parameters and output mapping in the calls below.
					final int number = def.addPlugin(ApiType.valueOf(plugin.getEnricherType()), plugin.getPluginID(),
							itemValues(plugin.getItems(TaskDefItem.class, TaskDefItem.INPUT_EXPRESSION)),
							plugin.getMatchedConditionExpression());
					plugin.getItems(TaskDefPluginParam.class, null)
							.forEach(param -> def.addPluginParam(number, param.getParamName(), param.getParamValue()));
					// An output name may carry several expressions. The multimap keeps them in
					// insertion order and stores an identical name and expression pair only once.
					final SetMultimap<String, String> expressionsPerOutput = LinkedHashMultimap.create();
					plugin.getItems(TaskDefItem.class, TaskDefItem.OUTPUT_EXPRESSION)
							.forEach(item -> expressionsPerOutput.put(item.getName(), item.getItemValue()));
					def.setOutputMappingInfo(number, itemValues(plugin.getItems(TaskDefItem.class, TaskDefItem.OUTPUT_BINDING)),
							expressionsPerOutput);
					if (plugin.getCacheTableName() != null) {
						def.setCacheConfiguration(plugin.getCacheTableName(), plugin.getCacheValidity());
					}
				}
				def.setOutputSQL(repo.getOutputSQL());
				// The commit mode is always set to MANUAL here; the repository task gives no
				// commit mode to copy.
				def.setCommitMode(com.drarara.platform.engine.domain.CommitMode.MANUAL);
				def.setBatchUpdateSize(repo.getBatchUpdateSize());
				if (repo.getProcessingBatchSize() != null) {
					def.setProcessingBatchSize(repo.getProcessingBatchSize());
				}
			} else if (task instanceof RowValidatorTaskDefinition) {
				final RowValidatorTaskDefinition repo = (RowValidatorTaskDefinition) task;
				final com.drarara.platform.engine.jobdefimpl.RowValidatorTaskDefinition def = pTasks.addRowValidatorTask(name, id);
				// A row validator's plug-in is always registered as a Java plug-in. The
				// repository's enricher type is not consulted.
				copyPlugin(repo, def, def.addPlugin(ApiType.JAVA_PLUGIN, repo.getPluginID()));
				def.setErrorSQL(repo.getErrorSQL());
				def.setErrorCounter(repo.isErrorCounter());
				// As for chained transformers, validators always commit manually.
				def.setCommitMode(com.drarara.platform.engine.domain.CommitMode.MANUAL);
			} else if (task instanceof GroovyTaskDefinition) {
				final GroovyTaskDefinitionImpl def = pTasks.addGroovyTaskDefinition(name,
						id);
				copyAtomic((GroovyTaskDefinition) task, def);
				def.setTaskCode(((GroovyTaskDefinition) task).getCode());
			} else {
				// An unhandled task type aborts the whole constructor, so no adapter exists for a
				// job with any such task, however deeply nested.
				throw new IllegalArgumentException("Task " + task.buildTaskQualifiedName() + " of type "
						+ task.getClass().getSimpleName() + " cannot run in the engine");
			}
		}
	}

	/**
	 * Copies the execute-when condition, the post-execute setting and the error-OK flag. Every
	 * other copy helper calls this one first.
	 */
	private static void copyAtomic(com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition pRepo,
			AbstractAtomicTaskDefinition<?> pDef) {
		pDef.setExecuteWhen(pRepo.getExecuteWhen());
		pDef.setPostExecute(pRepo.getPostExecute());
		pDef.setErrorOK(pRepo.getErrorOK());
	}

	/**
	 * The input query, ID columns, inputs, parameters (of the plug-in numbered pPlugin) and error
	 * handling of a plug-in task.
	 */
	private static void copyPlugin(AbstractPluginTaskDefinition pRepo, com.drarara.platform.engine.jobdefimpl.AbstractPluginTaskDefinition<?> pDef,
			int pPlugin) {
		// The input SQL, not a plain SQL field, becomes the engine task's SQL. ID column names
		// keep their order, with duplicates removed.
		copyDBTask(pRepo, pDef, pRepo.getInputSQL());
		pDef.setSelectCounter(pRepo.getSelectCounter());
		pDef.setPluginIDColumnNames(pRepo.getTaskDefIDColumnNames().stream().map(TaskDefIDColumnName::getColumnName)
				.collect(Collectors.toCollection(LinkedHashSet::new)));
		pDef.setPluginInputPerColumns(inputsPerColumn(pRepo.getTaskDefInputColumns()));
		for (TaskDefPluginParam param : pRepo.getTaskDefPluginParams()) {
			pDef.addPluginParam(pPlugin, param.getParamName(), param.getParamValue());
		}
		copyPluginSettings(pRepo.getThreadPoolSize(), pRepo.getNumberOfRetry(), pRepo.getOnErrorBehavior(), pDef);
	}

	/**
	 * Takes the SQL as an argument because plug-in tasks supply their input SQL. Unlike copyDB, it
	 * does not copy a close-connection flag.
	 */
	private static void copyDBTask(com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition pRepo,
			AbstractDBTaskDefinition<?> pDef, String pSQL) {
		copyAtomic(pRepo, pDef);
		pDef.setSQL(pSQL);
	}

	/**
	 * Each null setting leaves the engine's default unchanged. The error behaviour is mapped by
	 * constant name, so valueOf throws if the engine enum lacks a matching name.
	 */
	private static void copyPluginSettings(Integer pThreadPoolSize, Integer pNumberOfRetry, PluginOnErrorBehavior pOnError,
			com.drarara.platform.engine.jobdefimpl.AbstractPluginTaskDefinition<?> pDef) {
		if (pThreadPoolSize != null) {
			pDef.setThreadPoolSize(pThreadPoolSize);
		}
		if (pNumberOfRetry != null) {
			pDef.setNumberOfRetry(pNumberOfRetry);
		}
		if (pOnError != null) {
			pDef.setOnErrorBehavior(OnErrorBehavior.valueOf(pOnError.name()));
		}
	}

	/** The plug-in inputs that each column of the input query feeds. */
	private static Map<String, Set<String>> inputsPerColumn(List<TaskDefInputColumn> pColumns) {
		// Groups the input names under their column while keeping first-seen order. For example,
		// the pairs (A,x), (A,y) and (B,x) give {A=[x,y], B=[x]}, and a repeated pair (A,x) is
		// stored once.
		final Map<String, Set<String>> inputs = new LinkedHashMap<>();
		for (TaskDefInputColumn column : pColumns) {
			inputs.computeIfAbsent(column.getColumnName(), c -> new LinkedHashSet<>()).add(column.getInputName());
		}
		return inputs;
	}

	/** The value of each item, by its name. */
	private static Map<String, String> itemValues(List<TaskDefItem> pItems) {
		// A later item with the same name overwrites the earlier one. For example, (p,1) then
		// (p,2) gives {p=2}.
		final Map<String, String> values = new LinkedHashMap<>();
		pItems.forEach(item -> values.put(item.getName(), item.getItemValue()));
		return values;
	}

	/**
	 * Used by the plain database tasks; the SQL comes from the task's own SQL field, not an input
	 * query.
	 */
	private static void copyDB(com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition pRepo,
			AbstractDBTaskDefinition<?> pDef) {
		copyAtomic(pRepo, pDef);
		pDef.setSQL(pRepo.getSQL());
		pDef.setCloseConnection(pRepo.getCloseConnection());
	}

	@Override
	public IJobDefinition getJobDefinition() {
		// The definition was fully built in the constructor; changes made to the returned object
		// are seen by every later caller.
		return mJobDefinition;
	}

	@Override
	public IJobParams getJobParams() {
		// Holds the definition defaults merged with the instance's supported values.
		return mJobParams;
	}

	@Override
	public UUID getJobInstUUID() {
		return mJobInstUUID;
	}

	@Override
	public IJobLog getLastExecutionLog() {
		// Null when the instance had no job logs.
		return mLastExecutionLog;
	}

	/** @return the repository realm the instance was read from. */
	public IMDARealm getRealm() {
		// Null when the two-argument constructor was used.
		return mRealm;
	}

	public RepositoryDataSourceProvider getRepositoryDataSourceProvider() {
		// Null when the two-argument constructor was used; it is only stored here and never read
		// while the tasks are converted.
		return mRepositoryDataSourceProvider;
	}
}
