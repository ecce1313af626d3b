/*
 * Applies configured SQL hooks to a job definition in three passes: it inserts new DB update tasks
 * before or after named tasks, rewrites the SQL of matching DB update tasks, and removes matching
 * atomic tasks. Insertions run first, so the modification and deletion passes search a container
 * that already holds the inserted tasks. Insertion recurses into nested containers itself, while
 * modification and deletion rely on the container's pattern search. Each deletion pattern leaves a
 * count line in the job description.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks.AdvancedSqlHooks;
import com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks.TaskDeletion;
import com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks.TaskInsertion;
import com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks.TaskModification;
import com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.job.adapter.AbstractTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedSqlHooksJobCustomizer implements IntegrationJobCustomizer {

	private final AdvancedSqlHooks advancedSqlHooks;

	/**
	 * Prepended only when a modification actually changed the SQL, so an unchanged task keeps its
	 * text exactly.
	 */
	public static final String MODIFIED_TASK_COMMENT_PREFIX = "-- Task definition updated by Advanced SQL Hook\n";

	public AdvancedSqlHooksJobCustomizer(AdvancedSqlHooks advancedSqlHooks) {
		super();
		this.advancedSqlHooks = advancedSqlHooks;
	}


	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void customizeJobDefinition(JobDefinition jobDefinition) {

		// With no hooks configured, the job definition is left completely untouched, including its
		// description.
		if (advancedSqlHooks.isEmpty()) {
			return;
		}

		customize(jobDefinition);
	}


	private void customize(JobDefinition jobDefinition) {
		// Insert before and after, then modify and delete
		ITaskDefContainer taskContainer = AbstractTaskDefContainer.createTaskContainer(jobDefinition);
		// Insertion is skipped when there are none; the other two passes simply loop over their
		// own, possibly empty, lists.
		if (!advancedSqlHooks.getTaskInsertions().isEmpty()) {
			customizeInsertions(taskContainer);
		}
		customizeModifications(taskContainer);
		customizeDeletions(jobDefinition, taskContainer);
	}

	private void customizeDeletions(JobDefinition jobDefinition, ITaskDefContainer taskContainer) {
		// The description line is appended for every deletion hook, even when its pattern matched
		// nothing and the count is 0.
		for (TaskDeletion taskDeletion : advancedSqlHooks.getTaskDeletions()) {
			int deleteCount = 0;
			String deletePattern = taskDeletion.getTaskName();
			for (final AbstractAtomicTaskDefinition taskDefinition : taskContainer.findTaskDefinitions(deletePattern,
					AbstractAtomicTaskDefinition.class)) {
				if (logger.isDebugEnabled()) {
					logger.debug("deleting task {} with pattern {}", taskDefinition.buildTaskQualifiedName(),
							deletePattern);
				}
				// Removal goes through the job definition rather than the container, while the
				// search results are iterated.
				jobDefinition.removeAbstractTaskDefinition(taskDefinition);
				deleteCount++;
			}
			jobDefinition.setDescription(jobDefinition.getDescription() + "\nAdvanced SQL Hooks : " + deleteCount
					+ " tasks deleted for pattern '" + deletePattern + "'");
		}
	}

	private void customizeModifications(final ITaskDefContainer taskContainer) {
		for (TaskModification taskModification : advancedSqlHooks.getTaskModifications()) {
			final String modifyPattern = taskModification.getTaskName();
			for (DBUpdateTaskDefinition dbUpdateTaskDefinition : taskContainer.findTaskDefinitions(modifyPattern,
					DBUpdateTaskDefinition.class)) {
				final String taskSQL = dbUpdateTaskDefinition.getSQL();
				final String newSQL;
				final String groupRegex = taskModification.getCaptureGroupRegex();
				// Check if we have a pattern to match
				if (groupRegex == null || "".equals(groupRegex)) { // doing a simple $sql token replacement
					newSQL = taskModification.getSql().replace("$sql", taskSQL);
				} else { // We have a regex, let's regex
					try {
						// With a regex, the hook's SQL is the replacement string, so it may use
						// group references such as $1 that are taken from the task's SQL.
						newSQL = taskSQL.replaceAll(groupRegex, taskModification.getSql());
					} catch (RuntimeException e) {
						logger.warn(
								"Invalid captureGroupRegex pattern {} or reference {} detected in Adv SQL Hook modification {}",
								groupRegex, taskModification.getSql(), modifyPattern, e);
						// An invalid regex or group reference throws a RuntimeException; that task
						// keeps its SQL and the loop moves on to the next matching task.
						continue; // next task
					}
				}
				final String updatedTaskMayBe;
				if (!newSQL.equals(taskSQL)) {
					updatedTaskMayBe = MODIFIED_TASK_COMMENT_PREFIX + newSQL;
				} else {
					updatedTaskMayBe = newSQL;
				}
				logger.debug("updating task {} with pattern {}", dbUpdateTaskDefinition.buildTaskQualifiedName(),
						modifyPattern);
				dbUpdateTaskDefinition.setSQL(updatedTaskMayBe);
			}
		}
	}

	private void customizeInsertions(final ITaskDefContainer taskContainer) {
		// Iterates over a copy taken before any insertion, so only the original children are
		// visited while the live container grows.
		final List<AbstractTaskDefinition> beforeChangesChildrenTasks = new ArrayList<>(
				taskContainer.getChildrenTaskDefinitions());
		// Tracks the position in the live container. For children [A, B] with an after-hook on A
		// and a before-hook on B: A is skipped to 1, the after-hook goes in at 1, the before-hook
		// for B goes in at 2, and B is skipped to 4, giving [A, afterA, beforeB, B].
		int insertionIndex = 0;
		for (final AbstractTaskDefinition currentTask : beforeChangesChildrenTasks) {
			final String taskQualifiedName = currentTask.buildTaskQualifiedName();

			// Cas 1 : before task name -> on insert before custom sql
			for (TaskInsertion taskInsertion : findBeforeTaskHooks(taskQualifiedName)) {
				taskContainer.addDBUpdateTaskDefinition(insertionIndex, taskInsertion.getTaskName(),
						taskInsertion.getSql());
				insertionIndex++;
			}

			// Cas 2 : origin task : don't insert anything
			insertionIndex++;

			// Cas 3 : after task name -> on insert after custom sql
			for (TaskInsertion taskInsertion : findAfterTaskHooks(taskQualifiedName)) {
				taskContainer.addDBUpdateTaskDefinition(insertionIndex, taskInsertion.getTaskName(),
						taskInsertion.getSql());
				insertionIndex++;
			}
			// Recursively customize nested task containers
			if (AbstractTaskDefContainer.isTaskContainer(currentTask)) {
				// Inserted tasks are not in the copied list, so they are never descended into.
				customizeInsertions(AbstractTaskDefContainer.createTaskContainer(currentTask));
			}
		}
	}

	/**
	 * Every insertion whose before-condition matches the qualified name is returned, in the order
	 * of the configured list.
	 */
	private List<TaskInsertion> findBeforeTaskHooks(String taskQualifiedName) {
		return this.advancedSqlHooks.getTaskInsertions().stream()
				.filter(t -> t.shouldInsertBeforeTask(taskQualifiedName)).collect(Collectors.toList());
	}

	private List<TaskInsertion> findAfterTaskHooks(String taskQualifiedName) {
		return this.advancedSqlHooks.getTaskInsertions().stream()
				.filter(t -> t.shouldInsertAfterTask(taskQualifiedName)).collect(Collectors.toList());
	}

}
