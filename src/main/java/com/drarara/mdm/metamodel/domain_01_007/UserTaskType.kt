/*
 * Enumerates user task types, with DATA_AUTHORING as the only declared constant.
 */
package com.drarara.mdm.metamodel.domain_01_007

enum class UserTaskType {
    DATA_AUTHORING
}
