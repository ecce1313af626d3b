/*
 * Carries the data location, job name and id of a completed batch.
 */
package com.drarara.mdm.datahub.engine.integjob.event

import java.math.BigInteger

data class BatchCompletedEvent(
        val dataLocationName: String,
        val jobName: String,
        val batchId: BigInteger
)
