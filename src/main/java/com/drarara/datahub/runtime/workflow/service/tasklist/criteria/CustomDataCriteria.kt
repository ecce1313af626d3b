package com.drarara.datahub.runtime.workflow.service.tasklist.criteria

import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver

/**
 * The record data read along with each user task: the SemQL expressions to select, and how to
 * type their values.
 */
data class CustomDataCriteria(
    val selectExpressions: Set<String>,
    val dataTypeResolver: DefaultDataTypeResolver
)
