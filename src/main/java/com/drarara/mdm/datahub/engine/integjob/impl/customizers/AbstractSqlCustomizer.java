/*
 * Walks every task of a job definition, descending into nested task containers, and hands each SQL
 * string it finds to one of three abstract hooks. Whatever the hook returns is written back onto
 * the task in place of the original text. DB tasks go through customizeSql. Plugin tasks and
 * chained row transformers go through customizeInputSql, and row transformers and chained row
 * transformers also go through customizeOutputSql. Subclasses supply only the string
 * transformation; the traversal and the write-back stay here.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractPluginTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedRowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.RowTransformerTaskDefinition;
import com.drarara.platform.repository.job.adapter.AbstractTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

public abstract class AbstractSqlCustomizer implements IntegrationJobCustomizer {

	@Override
	public void customizeJobDefinition(JobDefinition jobDefinition) {

		customize(AbstractTaskDefContainer.createTaskContainer(jobDefinition));

	}

	private void customize(ITaskDefContainer taskContainer) {
		// The type checks below are independent ifs rather than else-ifs, so a task matching
		// several types gets every matching hook, input before output. A task that is also a
		// container is customized first and then descended into.
		for (AbstractTaskDefinition currentTask : taskContainer.getChildrenTaskDefinitions()) {
			// DB Tasks
			if (currentTask instanceof AbstractDBTaskDefinition dbTask) {
				dbTask.setSQL(customizeSql(dbTask, dbTask.getSQL()));
			}
			// Plugin Tasks
			if (currentTask instanceof AbstractPluginTaskDefinition pluginTask) {
				pluginTask.setInputSQL(customizeInputSql(pluginTask, pluginTask.getInputSQL()));

				// Only row transformers nested under the plugin branch get an output hook here;
				// other plugin tasks have input SQL only.
				if (currentTask instanceof RowTransformerTaskDefinition rowTransformerTask) {
					rowTransformerTask
							.setOutputSQL(customizeOutputSql(rowTransformerTask, rowTransformerTask.getOutputSQL()));
				}
			}
			// Chained Row transformers
			if (currentTask instanceof ChainedRowTransformerTaskDefinition chainedRowTransformerTask) {
				chainedRowTransformerTask
						.setInputSQL(customizeInputSql(chainedRowTransformerTask, chainedRowTransformerTask.getInputSQL()));
				chainedRowTransformerTask
						.setOutputSQL(customizeOutputSql(chainedRowTransformerTask, chainedRowTransformerTask.getOutputSQL()));
			}
			// The recursion wraps the child in a fresh container view, so arbitrarily deep nesting
			// is covered in depth-first order.
			if (AbstractTaskDefContainer.isTaskContainer(currentTask)) {
				// Recursively customize nested task containers
				customize(AbstractTaskDefContainer.createTaskContainer(currentTask));
			}
		}
	}

	protected abstract String customizeOutputSql(AbstractTaskDefinition rowTransformerTask, String outputSQL);

	protected abstract String customizeInputSql(AbstractTaskDefinition pluginTask, String inputSQL);

	protected abstract String customizeSql(AbstractTaskDefinition task, String sql);



}
