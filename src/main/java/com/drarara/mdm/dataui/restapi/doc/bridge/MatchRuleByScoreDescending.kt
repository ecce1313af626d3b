/*
 * Sorts match rules by score from highest to lowest by swapping the operands passed to
 * compareValues.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.dataui.restapi.doc.Api

class MatchRuleByScoreDescending : Comparator<Api.Entity.MatchAndMerge.MatchRule> {
  override fun compare(a: Api.Entity.MatchAndMerge.MatchRule, b: Api.Entity.MatchAndMerge.MatchRule): Int =
    compareValues(b.score, a.score)
}
