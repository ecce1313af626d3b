/*
 * Declares a single user task type, DATA_AUTHORING, as an enum constant.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class UserTaskType {
    DATA_AUTHORING,
}
