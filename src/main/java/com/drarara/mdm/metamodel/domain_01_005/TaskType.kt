package com.drarara.mdm.metamodel.domain_01_005

/**
 * Represents the type of task
 */
enum class TaskType {
    DATA_AUTHORING
}
