package com.drarara.datahub.runtime.workflow.domain.core

import java.math.BigInteger

/**
 * Identifies a step instance of a workflow instance; a user task is identified by the id of its step.
 */
data class StepInstanceId(val id: BigInteger) {
    constructor(id: Long) : this(BigInteger.valueOf(id))
}
