/*
 * Carries one match: rule name, score, and the matched record's location, id fields and data.
 */
package com.drarara.mdm.api.domain.certif

import com.drarara.mdm.core.domain.DataAccessViewType

data class MatchedRecord(
  val matchRuleName: String,
  val matchScore: Int,
  val matchedRecordLocation: DataAccessViewType,
  val matchedRecordId: Map<String, Any?>,
  val matchedRecordData: Map<String,Any?>
)
