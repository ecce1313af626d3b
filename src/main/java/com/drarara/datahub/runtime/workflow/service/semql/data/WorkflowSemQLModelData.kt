package com.drarara.datahub.runtime.workflow.service.semql.data

import com.drarara.platform.language.semql.model.model.SemQLModel

/**
 * The SemQL model of a workflow, and the attributes ("View.attribute") that are still accepted but
 * deprecated.
 */
data class WorkflowSemQLModelData(
    val semQLModel: SemQLModel,
    val deprecatedAttributes: Set<String>
)
