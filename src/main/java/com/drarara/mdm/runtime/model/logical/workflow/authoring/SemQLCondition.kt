package com.drarara.mdm.runtime.model.logical.workflow.authoring

import java.io.Serializable

/**
 * A SemQL condition of a workflow, kept as its text.
 */
data class SemQLCondition(val value: String) : Serializable
