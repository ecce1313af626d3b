/*
 * Sets shared defaults on task definitions and builds execute-when conditions that AND a
 * configured base condition with each task's own condition.
 */
package com.drarara.mdm.datahub.engine.integjob.impl

import com.drarara.commons.util.lang.StringUtils
import com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition
import com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition
import com.drarara.platform.repository.domain.repository.CommitMode
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition

class TaskDefinitionConfigurer(
        private val executeWhenBaseCondition: String?
) {
    fun configureDefaults(taskDefinition: AbstractTaskDefinition): Unit {
        // Passing null gives the task only the base condition, or leaves executeWhen unchanged if
        // the base has no text.
        setExecuteWhenWithBase(taskDefinition, null)
        if (taskDefinition is AbstractAtomicTaskDefinition) {
            taskDefinition.errorOK = false
        }
        if (taskDefinition is AbstractDBTaskDefinition) {
            taskDefinition.closeConnection = false
        }
        if (taskDefinition is DBUpdateTaskDefinition) {
            taskDefinition.commitMode = CommitMode.MANUAL
        }
    }

    fun setExecuteWhenWithBase(taskDefinition: AbstractTaskDefinition, executeWhenCondition: String?) {
        val conds = mutableListOf<String?>()
        if (StringUtils.hasText(executeWhenBaseCondition)) {
            conds.add(executeWhenBaseCondition)
        }
        if (StringUtils.hasText(executeWhenCondition)) {
            conds.add(executeWhenCondition)
        }
        // For example, base "a>0" with condition "b" gives "(a>0) && (b)". If both lack text, the
        // existing executeWhen is left in place, not cleared.
        if (conds.isNotEmpty()) {
            val globalCond = conds.joinToString(" && ") { "($it)" }
            taskDefinition.executeWhen = globalCond
        }


    }

}
