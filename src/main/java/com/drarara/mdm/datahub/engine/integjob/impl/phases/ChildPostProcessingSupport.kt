/*
 * Finds the child post-processing jobs that the job's entities can trigger. Each entity's position
 * in jobEntities is treated as its processing order. A sub-entity's job is included only if that
 * sub-entity is outside the job or comes no later than the parent.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.ModelJobParams

class ChildPostProcessingSupport(
        private val jobEntities: List<IEntity>,
        private val jobParams: ModelJobParams
) {
    /**
     * All jobs that can be triggered by the current entities to apply
     * child post processing.
     *
     * @return set of job names
     */
    fun computeAllChildPostProcessingJobs(): Set<IntegrationJobName> {
        // Each referencing ref's fromEntity is treated as a child of entity e. The set merges jobs
        // that several parents reach.
        return jobEntities.flatMap { e ->
            e.getReferencingRefs()
                    .flatMap { r ->
                        computeChildPostProcessingJobs(e, r.fromEntity)
                    }
        }.toSet()
    }

    fun computeChildPostProcessingJobs(parentEntity: IEntity, childEntity: IEntity): Set<IntegrationJobName> {
        if (!childEntity.isFuzzyMatched()) {
            return setOf()
        }

        // If the parent is not in the list, the index is -1, so only sub-entities outside the job
        // pass the filter.
        val parentEntityIndex = jobEntities.indexOf(parentEntity)
        return childEntity.getAllSubEntities()
                .filter { subEntity ->
                    val subEntityIndex = jobEntities.indexOf(subEntity)
                    val subEntityNotProcessedInJob = subEntityIndex == -1
                    // For example, with jobEntities [A, B, C] and parent B at index 1,
                    // sub-entities A and B pass, C fails, and an absent D passes.
                    val subEntityAlreadyProcessedInJob = subEntityIndex <= parentEntityIndex
                    subEntityNotProcessedInJob || subEntityAlreadyProcessedInJob
                }
                .map { subEntity ->
                    jobParams.childPostProcessingJob(subEntity.entityName)
                }
                .filter { it.isPresent }
                .map { it.get() }
                .toSet()
    }

    fun runJobVariableName(jobName: IntegrationJobName): String {
        // Compute variable name used to control a child post processing job.
        return "V_RUN_JOB_" + jobName.nameString()
    }
}
