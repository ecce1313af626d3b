/*
 * Declares a single task type, DATA_AUTHORING, whose ordinal is zero.
 */
package com.drarara.mdm.metamodel.domain_01_003

enum class TaskType {
    DATA_AUTHORING
}
