/*
 * Declares one user task type, DATA_AUTHORING, as its only constant.
 */
package com.drarara.mdm.metamodel.domain

enum class UserTaskType {
    DATA_AUTHORING
}
