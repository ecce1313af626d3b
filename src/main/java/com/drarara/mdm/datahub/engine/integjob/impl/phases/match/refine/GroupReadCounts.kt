/*
 * Holds the number of MI and DU rows read for one match group.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

data class GroupReadCounts(
	val readMiRecordsCount: Int,
	val readDuRecordsCount: Int
)
