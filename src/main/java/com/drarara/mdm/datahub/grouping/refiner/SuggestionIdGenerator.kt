package com.drarara.mdm.datahub.grouping.refiner

import com.drarara.mdm.datahub.dups.SuggestionId

/**
 * Generates new suggestion ids
 */
interface SuggestionIdGenerator {

    /**
     * Generate a new suggestion id
     * @return new suggestion id
     */
    fun newSuggestionId(): SuggestionId

}
