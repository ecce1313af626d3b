/*
 * Source of new golden record ids, one per newGoldenId call.
 */
package com.drarara.mdm.datahub.grouping.refiner

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId

interface GoldenIdGenerator {
    fun newGoldenId(): FuzzyMatchedGoldenRecordId
}
