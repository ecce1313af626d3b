package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ModelJobParams;
import com.drarara.platform.repository.domain.repository.JobDefinition;

/**
 * Customize the generated integration jobs.
 *
 */
public interface IntegrationJobCustomizer {

	/**
	 * Supplies each customizer with data about the job being generated and the database it
	 * targets.
	 */
	public interface IntegrationJobCustomizerContext {
		/**
		 * @return The model job parameters used to generate the integration job.
		 */
		ModelJobParams getModelJobParams();

		/**
		 * @param taskQualifiedName to a task
		 * @return entity associated with this task, if any.
		 */
		IEntity getOptionalEntityForTaskQualifiedName(String taskQualifiedName);


		/**
		 * @return Target database type that the integration job will run on.
		 */
		DBType getTargetDatabaseType();
	}


	/**
	 * Changes the given job definition in place; nothing is returned, so all effects are mutations
	 * of its tasks or fields.
	 */
	void customizeJobDefinition(JobDefinition jobDefinition);

}
