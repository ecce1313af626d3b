/*
 * Builds a search filter for completed user tasks from a raw filter string and turns it back into
 * text. fromString first lets CommonSearchFilter parse the string into a map and fill the shared
 * workflow fields. It then reads the six user-task fields from that same map itself. Each task
 * field keeps at most one value, and a key that is absent leaves its field null.
 */
package com.drarara.mdm.dataui.restapi.workflow

import java.math.BigInteger

import kotlin.jvm.JvmStatic

class CompletedUserTasksSearchFilter(
    workflowInstanceId: BigInteger? = null,
    workflowName: String? = null,
    workflowDescription: String? = null,
    val userTaskName: String? = null,
    val userTaskTransition: String? = null,
    val userTaskStartDateAfter: String? = null,
    val userTaskStartDateBefore: String? = null,
    val userTaskEndDateAfter: String? = null,
    val userTaskEndDateBefore: String? = null
) : CommonSearchFilter(workflowInstanceId, workflowName, workflowDescription) {

    /**
     * trimMargin cuts each continuation line up to its '|' and drops the blank last line, so the
     * text spans four lines and starts with the class's simple name.
     */
    override fun toString(): String {
        return """${this::class.java.simpleName}(workflowInstanceId=$workflowInstanceId, workflowDescriptionLike=$workflowDescription, 
            |workflowName=$workflowName, userTaskName=$userTaskName, userTaskTransition=$userTaskTransition
            |userTaskStartDateAfter=$userTaskStartDateAfter, userTaskStartDateBefore=$userTaskStartDateBefore,
            |userTaskEndDateAfter=$userTaskEndDateAfter, userTaskEndDateBefore=$userTaskEndDateBefore)
        """.trimMargin()

    }

    companion object {
        @JvmStatic
        fun fromString(filterValue: String): CompletedUserTasksSearchFilter {
            val filters = CommonSearchFilter.parseFilterToMap(filterValue)
            val initialFilter = CommonSearchFilter.fromMap(filters)
            // Each task key must map to a Set of Strings or be absent, or the casts throw
            // ClassCastException. When a set holds several values, only the first in iteration
            // order is kept, and an empty set gives null.
            return CompletedUserTasksSearchFilter(
                workflowInstanceId = initialFilter.workflowInstanceId,
                workflowName = initialFilter.workflowName,
                workflowDescription = initialFilter.workflowDescription,
                userTaskName = (filters["userTaskName"] as Set<*>?)?.firstOrNull() as String?,
                userTaskTransition = (filters["userTaskTransition"] as Set<*>?)?.firstOrNull() as String?,
                userTaskStartDateAfter = (filters["userTaskStartDateAfter"] as Set<*>?)?.firstOrNull()
                    as String?,
                userTaskStartDateBefore = (filters["userTaskStartDateBefore"] as Set<*>?)?.firstOrNull()
                    as String?,
                userTaskEndDateAfter = (filters["userTaskEndDateAfter"] as Set<*>?)?.firstOrNull()
                    as String?,
                userTaskEndDateBefore = (filters["userTaskEndDateBefore"] as Set<*>?)?.firstOrNull()
                    as String?
            )
        }
    }
}
