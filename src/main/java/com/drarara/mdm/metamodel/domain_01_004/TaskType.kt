/*
 * A single task type constant, DATA_AUTHORING, is defined so far.
 */
package com.drarara.mdm.metamodel.domain_01_004

enum class TaskType {
    DATA_AUTHORING}
