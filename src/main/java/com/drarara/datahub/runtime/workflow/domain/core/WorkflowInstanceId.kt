/*
 * Data class equality makes two IDs with the same number equal.
 */
package com.drarara.datahub.runtime.workflow.domain.core

import java.math.BigInteger

/**
 * Identifies a workflow instance.
 */
data class WorkflowInstanceId(val id: BigInteger) {
    /**
     * A Long converts exactly, so 42L equals the BigInteger 42 form.
     */
    constructor(id: Long) : this(BigInteger.valueOf(id))
}
