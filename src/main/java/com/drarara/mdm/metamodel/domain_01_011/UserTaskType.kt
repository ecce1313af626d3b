/*
 * Holds a single constant, DATA_AUTHORING, so values() returns exactly one element.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class UserTaskType {
    DATA_AUTHORING
}
