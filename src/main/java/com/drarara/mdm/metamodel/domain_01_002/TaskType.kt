/*
 * Kinds of task, with DATA_AUTHORING as the only value declared.
 */
package com.drarara.mdm.metamodel.domain_01_002

enum class TaskType {
    DATA_AUTHORING
}
