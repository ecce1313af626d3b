/*
 * Adds one Groovy task per child post-processing job. Each task starts its job at run time only
 * when the engine variable named for that job is true under Groovy truth.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.platform.repository.job.adapter.ITaskDefContainer
import kotlin.text.trimIndent

class StartChildPostProcessingJobsPhaseBuilder(
        private val globalPhaseContext: ModelPhaseBuilderContext) : PhaseBuildersIntegrationJobFactory.JobPhaseBuilder {

    /**
     * Computed once when the builder is constructed; hasTasks and appendPhaseTasks both read this
     * list.
     */
    private val childProcessingJobs = globalPhaseContext.childPostProcessingSupport.computeAllChildPostProcessingJobs()

    override fun getPhaseName(): String {
        return "Start Child Post Processing Jobs"
    }

    override fun appendPhaseTasks(tasksContainer: ITaskDefContainer) {
        for (jobName in childProcessingJobs) {
            // V_USERNAME and V_BATCHID are read from the engine when the script runs, not when the
            // task is built.
            val groovyCode = """
                if (engine.get("${globalPhaseContext.childPostProcessingSupport.runJobVariableName(jobName)}")) {
                    context.jobStarter.startJob(
                        "${jobName.nameString()}", 
                        engine.get("V_USERNAME"), 
                        "ChildPostProcessing", 
                        "Child Post Processing Job for Batch " + engine.get("V_BATCHID")
                        )
                }
                """.trimIndent()
            tasksContainer.addGroovyTaskDefinition("Start ${jobName.nameString()}", groovyCode)
        }
    }

    override fun hasTasks(): Boolean {
        return childProcessingJobs.isNotEmpty()
    }

    companion object {
        /**
         * Matches the context.jobStarter property that the generated scripts call.
         */
        const val CTX_VAR_JOB_STARTER = "jobStarter"
    }

}
