/*
 * Prefixes every SQL string reached by the base traversal with two comment lines, naming the
 * owning job and the task's qualified name. For a job named Load and a task qualified as Q, SQL
 * "S" becomes "-- Job: Load\n-- Task: Q\nS".
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;

public class InsertCommentedTaskNamesCustomizer extends AbstractSqlCustomizer implements IntegrationJobCustomizer {



	@Override
	protected String customizeOutputSql(AbstractTaskDefinition rowTransformerTask, String outputSQL) {
		return taskNamePrefix(rowTransformerTask) + outputSQL;
	}

	@Override
	protected String customizeInputSql(AbstractTaskDefinition pluginTask, String inputSQL) {
		return taskNamePrefix(pluginTask) + inputSQL;
	}

	@Override
	protected String customizeSql(AbstractTaskDefinition task, String sql) {
		return taskNamePrefix(task) + sql ;
	}

	private String taskNamePrefix(AbstractTaskDefinition task) {
		return "-- Job: " + task.getJobDefinition().getName() + "\n-- Task: " + task.buildTaskQualifiedName() + "\n";
	}

}
