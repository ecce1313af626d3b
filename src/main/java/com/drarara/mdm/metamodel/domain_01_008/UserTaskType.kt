/*
 * A single constant: data authoring is the only user task type.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class UserTaskType {

    DATA_AUTHORING
}
