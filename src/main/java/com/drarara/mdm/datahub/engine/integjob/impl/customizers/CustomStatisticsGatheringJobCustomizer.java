/*
 * Inserts statistics-gathering tasks around the tasks of a job definition according to an
 * immutable list of rules. Each rule is tested against a task's qualified name, and matching rules
 * build a statement from the entity that the context links to that task. The statement is then
 * added as a numbered task whose type depends on the target database. Nested containers are walked
 * recursively using the same index bookkeeping as the SQL hook insertion. The name counter and the
 * rule-usage multiset live on the instance, so they keep counting across calls.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multiset;
import com.drarara.mdm.datahub.engine.integjob.config.stats.custom.CustomStatisticsGatheringRule;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.CommitMode;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.job.adapter.AbstractTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomStatisticsGatheringJobCustomizer implements IntegrationJobCustomizer {

	/**
	 * A running number is appended, so names read "Custom Gather Statistics 1", "Custom Gather
	 * Statistics 2" and so on.
	 */
	public static final String CUSTOM_GATHER_STATISTICS_TASKNAME = "Custom Gather Statistics ";

	private final ImmutableList<CustomStatisticsGatheringRule> customStatisticsGatheringRule;

	private final IntegrationJobCustomizerContext customizerContext;

	/**
	 * Counts every statistics task inserted by this instance across all containers and calls; it
	 * is never reset.
	 */
	private int insertedStatsCount = 0;

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Keeps track of rules usage for debug printout.
	 */
	private final Multiset<CustomStatisticsGatheringRule> ruleUsage = HashMultiset.create();

	public CustomStatisticsGatheringJobCustomizer(ImmutableList<CustomStatisticsGatheringRule> customStatisticsGatheringRule, IntegrationJobCustomizerContext customizerContext) {
		super();
		this.customStatisticsGatheringRule = customStatisticsGatheringRule;
		this.customizerContext = customizerContext;
	}

	@Override
	public void customizeJobDefinition(JobDefinition jobDefinition) {

		// With no rules configured, the job definition is returned unchanged and nothing is
		// logged.
		if (customStatisticsGatheringRule.isEmpty()) {
			return;
		}

		// Insert before and after
		customize(AbstractTaskDefContainer.createTaskContainer(jobDefinition));

		if (logger.isDebugEnabled()) {
			logger.debug("ruleUsage: {}", ruleUsage.toString());
		}
	}


	private void customize(ITaskDefContainer taskContainer) {
		// The copy keeps the loop over the original children only, while insertionIndex follows
		// positions in the growing live container.
		final List<AbstractTaskDefinition> beforeChangeschildrenTasks = new ArrayList<>(taskContainer.getChildrenTaskDefinitions());
		int insertionIndex = 0;
		for (final AbstractTaskDefinition currentTask : beforeChangeschildrenTasks) {
			final String taskQualifiedName = currentTask.buildTaskQualifiedName();
			// May be null when no entity is linked to the task; it is passed on to the rule as is.
			final IEntity optionalEntity = customizerContext.getOptionalEntityForTaskQualifiedName(taskQualifiedName);


			// Cas 1 : before task name -> on insert before custom stats
			for (CustomStatisticsGatheringRule customStatisticsGatheringRule : findBeforeTaskRules(taskQualifiedName)) {
				final String stmt;
				try {
					// A failing rule is skipped without consuming a task name or advancing
					// insertionIndex, so no gap appears in the positions.
					stmt = customStatisticsGatheringRule.buildAnalyzeStatsStatement(optionalEntity);
				} catch (RuntimeException e) {
					logger.warn("Error building custom gather stats to insert before task [{}] @ insertionIndex={}.", taskQualifiedName, insertionIndex, e);
					continue;
				}
				final String statsTaskName = statsTaskName();
				if(logger.isDebugEnabled()) {
					logger.debug("inserting custom stats task [{}] before task [{}] insertionIndex={} Statement:\n{}", statsTaskName, taskQualifiedName, insertionIndex, stmt);
				}
				ruleUsage.add(customStatisticsGatheringRule);
				createAnalyzeTask(taskContainer, insertionIndex, stmt, statsTaskName);
				insertionIndex++;
			}

			// Cas 2 : origin task : don't insert anything
			insertionIndex++;

			// Cas 3 : after task name -> on insert after custom stats
			for (CustomStatisticsGatheringRule customStatisticsGatheringRule : findAfterTaskRules(taskQualifiedName)) {
				final String stmt;
				try {
					stmt = customStatisticsGatheringRule.buildAnalyzeStatsStatement(optionalEntity);
				} catch (RuntimeException e) {
					logger.warn("Error building custom gather stats to insert after task [{}] @ insertionIndex={}.", taskQualifiedName, insertionIndex, e);
					continue;
				}
				final String statsTaskName = statsTaskName();
				if(logger.isDebugEnabled()) {
					logger.debug("inserting custom stats [{}] after task [{}] insertionIndex={} Statement:\n{}", statsTaskName, taskQualifiedName, insertionIndex, stmt);
				}
				ruleUsage.add(customStatisticsGatheringRule);
				createAnalyzeTask(taskContainer, insertionIndex, stmt, statsTaskName);
				insertionIndex++;
			}
			// Recursively customize nested task containers
			if (AbstractTaskDefContainer.isTaskContainer(currentTask)) {
				customize(AbstractTaskDefContainer.createTaskContainer(currentTask));
			}
		}
	}

	private void createAnalyzeTask(ITaskDefContainer taskContainer, int insertionIndex, String stmt,
			final String statsTaskName) {
		// Oracle and SQL Server get a DDL task, PostgreSQL and Snowflake get an update task with
		// auto commit, and any other type throws. That exception is not caught in customize, so it
		// stops the whole customization.
		switch (customizerContext.getTargetDatabaseType()) {
		case ORACLE:
		case SQLSERVER: {
			taskContainer.addDBDDLTaskDefinition(insertionIndex, statsTaskName, stmt);
			break;
		}
		case POSTGRESQL:
		case SNOWFLAKE: {
			DBUpdateTaskDefinition t = taskContainer.addDBUpdateTaskDefinition(insertionIndex, statsTaskName, stmt);
			t.setCommitMode(CommitMode.AUTO);
			break;
		}
		default:
			throw new RuntimeException("Unsupported db type: " +  customizerContext.getTargetDatabaseType());
		}
	}

	/**
	 * The counter is advanced only when a name is actually requested, after the statement has been
	 * built successfully.
	 */
	private String statsTaskName() {
		final String name = CUSTOM_GATHER_STATISTICS_TASKNAME + (insertedStatsCount + 1);
		insertedStatsCount++;
		return name;
	}

	private Iterable<CustomStatisticsGatheringRule> findBeforeTaskRules(final String taskQualifiedName) {

		// The filtered view is lazy, so the predicate runs each time the loop iterates it.
		return FluentIterable.from(customStatisticsGatheringRule).filter(new Predicate<CustomStatisticsGatheringRule>() {
			@Override
			public boolean apply(CustomStatisticsGatheringRule rule) {
				return rule.shouldInsertBeforeTask(taskQualifiedName);
			}
		});

	}

	private Iterable<CustomStatisticsGatheringRule> findAfterTaskRules(final String taskQualifiedName) {
		return FluentIterable.from(customStatisticsGatheringRule).filter(new Predicate<CustomStatisticsGatheringRule>() {
			@Override
			public boolean apply(CustomStatisticsGatheringRule rule) {
				return rule.shouldInsertAfterTask(taskQualifiedName);
			}
		});
	}

}
