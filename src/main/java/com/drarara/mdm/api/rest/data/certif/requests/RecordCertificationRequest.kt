/*
 * Holds one record to certify, as field names mapped to nullable values, together with options
 * that pick its enrichers, validations and potential-match query.
 */
package com.drarara.mdm.api.rest.data.certif.requests

import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.rest.data.commons.requests.Enrichers
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules
import com.drarara.mdm.api.rest.data.commons.requests.Validations

/**
 * The record is required, while omitting options gives Options() with every default applied.
 */
data class RecordCertificationRequest(
    val options: Options=Options(),
    val record: Map<String,Any?>,
){
    /**
     * Defaults return the enriched record and keep only highest-scoring potential matches across
     * all match rules; the extra expressions map starts empty beside the USER_ATTRS base set.
     */
    data class Options(
        val enrichers : Enrichers = Enrichers.JobPreConso,
        val returnEnrichedRecord : Boolean = true,
        val validations : Validations = Validations.JobPreConso,
        val queryPotentialMatchesRules : MatchRules = MatchRules.All,
        val queryPotentialMatchesHighestScoreOnly: Boolean = true,
        val queryPotentialMatchesBaseExpressions : QueryExpressionSet.BaseExpressionSet = QueryExpressionSet.BaseExpressionSet.USER_ATTRS,
        val queryPotentialMatchesExpressions: Map<String, String> = mapOf()
    )
}
