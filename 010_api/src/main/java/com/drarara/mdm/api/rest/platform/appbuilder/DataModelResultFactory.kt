package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.platform.appbuilder.results.DataModelResult
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.IModelJobTask

/**
 * Produces one result per job in input order, keeping duplicates. jobType is matched by enum
 * constant name, and is null when the result enum has no constant of that name.
 */
internal fun Collection<IModelJob>.toDataModelJobs(): List<DataModelResult.Job> = map { modelJob ->
    DataModelResult.Job(
            name = modelJob.name,
            queueName = modelJob.queueName,
            jobType = DataModelResult.Job.JobType.values().find { it.name == modelJob.jobType.name },
            jobParams = modelJob.jobParams,
            jobTasks = modelJob.modelJobTasks.toDataModelJobTasks()
    )
}

/**
 * Copies each task's stage flags unchanged and exposes only the entity's name.
 */
private fun Collection<IModelJobTask>.toDataModelJobTasks(): List<DataModelResult.Job.JobTask> = map { modelJobTask ->
    DataModelResult.Job.JobTask(
            name = modelJobTask.name,
            entityName = modelJobTask.entity.name,
            isSourceDataEnrichmentEnabled = modelJobTask.isSourceDataEnrichmentEnabled,
            isSourceDataValidationEnabled = modelJobTask.isSourceDataValidationEnabled,
            isMatchEnabled = modelJobTask.isMatchEnabled,
            isConsolidationEnabled = modelJobTask.isConsolidationEnabled,
            isConsolidatedDataEnrichmentEnabled = modelJobTask.isConsolidatedDataEnrichmentEnabled,
            isConsolidatedDataValidationEnabled = modelJobTask.isConsolidatedDataValidationEnabled
    )
}
