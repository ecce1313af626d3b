/*
 * The record cardinality values that a RootEntity declares.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

enum class RecordCardinality {
    SINGLE,
    BASKET
}
