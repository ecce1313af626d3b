package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.EntitySqlHooks;
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor;
import com.drarara.mdm.datahub.engine.integjob.impl.TaskDefinitionConfigurer;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionInterpreterBindings;
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ModelSqlGenContextFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.ModelJobParams;
import com.drarara.platform.repository.domain.repository.CommitMode;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

/**
 * Base class and utilities for entity phase builders.
 */
public abstract class BaseEntityPhaseBuilder implements PhaseBuildersIntegrationJobFactory.EntityPhaseBuilder {
	/**
	 * Group names double as task name prefixes. For example, hook tasks are named "Pre Hooks0" or
	 * "Pre Hooks1_load".
	 */
	public static final String POST_HOOKS_GROUP = "Post Hooks";
	public static final String PRE_HOOKS_GROUP = "Pre Hooks";

	private final String phaseName;
	private final EntityPhaseBuilderContext entityPhaseBuilderContext;

	protected EntityPhaseBuilderContext getEntityPhaseBuilderContext() {
		return entityPhaseBuilderContext;
	}

	protected BaseEntityPhaseBuilder(String phaseName, EntityPhaseBuilderContext entityPhaseBuilderContext) {
		this.phaseName = phaseName;
		this.entityPhaseBuilderContext = entityPhaseBuilderContext;
	}

	/**
	 * @return the task def configurer
	 */
	public TaskDefinitionConfigurer getTaskConfigurer() {
		return entityPhaseBuilderContext.getTaskConfigurer();
	}

	/**
	 * @return the SQL context factory
	 */
	protected ModelSqlGenContextFactory getModelSqlGenContextFactory() {
		return entityPhaseBuilderContext.getModelSqlGenContextFactory();
	}

	/**
	 * @return the target database type.
	 */
	protected DBType getTargetDatabaseType() {
		return entityPhaseBuilderContext.getLogicalModel().getTargetDatabaseType();
	}

	/**
	 * @return Whether fuzzy matching is enabled
	 */
	protected boolean isMatchEnabled(String entityName) {
		IModelJobTask jobTask = getJobTaskForEntity(entityName);
		// The job task flag and the entity's fuzzy matching must both be on. Either one alone
		// gives false.
		if (jobTask.isMatchEnabled() && jobTask.getEntity().isFuzzyMatched()) {
			return true;
		}
		return false;
	}

	protected EntitySqlHooks getEntitySqlHooks(String entityName) {
		return entityPhaseBuilderContext.getEntitySqlHooks(entityName);
	}

	@Override
	public String getPhaseName() {
		return phaseName;
	}

	/**
	 * @return the base JobDefinitionInterpreterBindings for the entity named entityName.
	 */
	public JobDefinitionInterpreterBindings entityBaseBindings(String entityName) {
		// Converts the plain name to an EntityName. It builds the shared bindings that every
		// template for this entity starts from.
		return JobDefinitionInterpreterBindings.createEntityBaseBindings(entityPhaseBuilderContext, EntityName.valueOf(entityName));
	}

	/**
	 * @return the Entity interface for the given entity
	 */
	protected IEntity getEntity(String entityName) {
		return entityPhaseBuilderContext.getLogicalModel().getEntity(entityName);
	}

	/**
	 * @return the logical model
	 */
	protected IModel getModel() {
		return entityPhaseBuilderContext.getLogicalModel();
	}

	protected void appendTasksFromTemplate(ITaskDefContainer tasksContainer, String templateName, JobDefinitionInterpreterBindings bindings) {
		entityPhaseBuilderContext.appendTasksFromTemplate(tasksContainer, templateName, bindings);
	}

	/**
	 * @return the model job parameters.
	 */
	protected ModelJobParams getModelJobParams() {
		return entityPhaseBuilderContext.getModelJobParams();
	}

	/**
	 * Appends a list of SQL tasks as  a group to the task containers.
	 *
	 * @param tasksContainer the task definition container where to add the tasks.
	 * @param hookTasksGroupName the name of the group of hook tasks.
	 * @param sqlTasksDefinitions the list of SQL task definition.
	 */
	protected void appendSqlHooksTasks(ITaskDefContainer tasksContainer, String hookTasksGroupName, ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> sqlTasksDefinitions) {
		// An empty list adds nothing, not even an empty group.
		if (!sqlTasksDefinitions.isEmpty()) {

			ITaskDefContainer hookTasksContainer = tasksContainer.addGroupTaskTaskDefContainer(hookTasksGroupName);
			int idx = 0;
			for (SqlHooksDescriptor.SqlTaskDefinition sqlTaskDefinition : sqlTasksDefinitions) {
				// The optional user task name is appended after an underscore. Without one, the
				// task name is just the group name plus the index.
				String userSuffix = sqlTaskDefinition.getOptionalTaskName() == null ? "" : "_" + sqlTaskDefinition.getOptionalTaskName();
				// The index counts from 0 in list order. It keeps names unique within the group
				// even when user names repeat, e.g. "Post Hooks0_x" and "Post Hooks1_x".
				DBUpdateTaskDefinition dbUpdate = hookTasksContainer.addDBUpdateTaskDefinition(hookTasksGroupName + (idx++) + userSuffix, sqlTaskDefinition.getSql());
				dbUpdate.setCommitMode(CommitMode.MANUAL);
			}
		}
	}

	/**
	 * @return the ChildPostProcessingSupport
	 */
	protected ChildPostProcessingSupport getChildPostProcessingSupport() {
		return entityPhaseBuilderContext.getChildPostProcessingSupport();
	}

	/**
	 * @return the IModelJobTask for the named entity
	 */
	protected IModelJobTask getJobTaskForEntity(String entityName) {
		return entityPhaseBuilderContext.getJobTaskForEntity(entityName);
	}

}
