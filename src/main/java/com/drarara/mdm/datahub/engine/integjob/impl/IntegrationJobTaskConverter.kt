/*
 * Turns a tree of IntegrationJobTask values into task definitions added to an ITaskDefContainer.
 * appendTask branches on the task subtype, and each group recurses into a
 * GroupTaskTaskDefContainer wrapped around the new group definition. TaskDefinitionConfigurer
 * supplies defaults and joins each task's condition with the shared base condition. A DB update
 * task can also add an analyze-stats task from AnalyzeStatsTaskFactory for the table its SQL
 * writes, in the same container.
 */
package com.drarara.mdm.datahub.engine.integjob.impl

import com.drarara.platform.repository.domain.repository.CommitMode
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer
import com.drarara.platform.repository.job.adapter.ITaskDefContainer

class IntegrationJobTaskConverter(
        val taskConfigurer: TaskDefinitionConfigurer,
        val analyzeStatsTaskFactory: AnalyzeStatsTaskFactory
) {

    fun appendTask(taskDefContainer: ITaskDefContainer, integrationJobTask: IntegrationJobTask) {
        when (integrationJobTask) {
            is IntegrationJobTask.Group -> {
                val group = taskDefContainer.addGroupTaskDefinition(integrationJobTask.name)
                taskConfigurer.configureDefaults(group)
                taskConfigurer.setExecuteWhenWithBase(group, integrationJobTask.executeWhen)
                val container = GroupTaskTaskDefContainer(group)
                // Children are appended in list order into the group's container, so nested groups
                // recurse to any depth and keep their order.
                integrationJobTask.children.forEach { appendTask(container, it) }
            }
            is IntegrationJobTask.DbUpdate -> {
                val taskDefinition = taskDefContainer.addDBUpdateTaskDefinition(integrationJobTask.name, integrationJobTask.sql)
                taskConfigurer.configureDefaults(taskDefinition)
                if (integrationJobTask.mandatory) {
                    // Without the base condition: the task runs even when the job skips the rest.
                    taskDefinition.executeWhen = integrationJobTask.executeWhen
                } else {
                    taskConfigurer.setExecuteWhenWithBase(taskDefinition, integrationJobTask.executeWhen)
                }
                taskDefinition.postExecute = integrationJobTask.postExecute
                // With historization on, all five counters are false whatever their flags are;
                // updateFromQuery also turns on the update counter.
                val counted = !integrationJobTask.historization
                taskDefinition.deleteCounter = counted && integrationJobTask.deleteCounter
                taskDefinition.mergeCounter = counted && integrationJobTask.mergeCounter
                taskDefinition.errorCounter = counted && integrationJobTask.errorCounter
                taskDefinition.insertCounter = counted && integrationJobTask.insertCounter
                taskDefinition.updateCounter = counted && (integrationJobTask.updateCounter || integrationJobTask.updateFromQuery)
                taskDefinition.errorOK = integrationJobTask.ignoreErrors
                // When commit is false, commitMode stays as configureDefaults or the container
                // left it.
                if (integrationJobTask.commit) {
                    taskDefinition.commitMode = CommitMode.MANUAL
                }
                if (integrationJobTask.gatherStats) {
                    // For example "  UPDATE sch.tbl SET x = 1" yields "sch.tbl". SQL the pattern
                    // does not match, such as a quoted name or a leading WITH, adds no stats task
                    // and raises no error.
                    WRITTEN_TABLE.find(integrationJobTask.sql)?.let {
                        analyzeStatsTaskFactory.appendAnalyzeStatsTask(taskDefContainer, integrationJobTask.name + " (stats)", it.groupValues[1])
                    }
                }
            }
            is IntegrationJobTask.AnalyzeTableStats -> {
                analyzeStatsTaskFactory.appendAnalyzeStatsTask(taskDefContainer, integrationJobTask.name, integrationJobTask.tableName)
            }
            is IntegrationJobTask.Groovy -> {
                val groovyTask = taskDefContainer.addGroovyTaskDefinition(integrationJobTask.name, integrationJobTask.code)
                // Groovy and Java tasks skip configureDefaults, so errorOK is set here directly
                // and they get no connection or commit defaults.
                groovyTask.errorOK = false
                groovyTask.postExecute = integrationJobTask.postExecute
                taskConfigurer.setExecuteWhenWithBase(groovyTask, integrationJobTask.executeWhen)
            }

            is IntegrationJobTask.Java -> {
                val javaTask = taskDefContainer.addJavaTaskDefinition(integrationJobTask.name, integrationJobTask.runnable)
                javaTask.errorOK = false
                javaTask.postExecute = integrationJobTask.postExecute
                taskConfigurer.setExecuteWhenWithBase(javaTask, integrationJobTask.executeWhen)
            }
        }


    }

    /**
     * The pattern is case-insensitive and anchored at the start, so only leading whitespace may
     * come before the keyword. Names may contain only letters, digits, underscores and dots.
     */
    private companion object {
        /** The table that an insert, update, merge or delete statement writes. */
        val WRITTEN_TABLE = Regex("(?i)^\\s*(?:insert\\s+into|update|merge\\s+into|delete\\s+from)\\s+([A-Za-z0-9_.]+)")
    }
}
