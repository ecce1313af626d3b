/*
 * Holds one match rule name, its integer score and the IDs of the records it matched as an
 * immutable value with value-based equality. The constructor rejects a null rule or a null ID list
 * before any accessor can be reached, so equals, hashCode and toString can call methods on both
 * fields without checks.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.List;

final class AutoValue_SimpleStepperValidationReport_DupsDetectionIssueExtraData_MatchRuleAndDuplicates extends SimpleStepperValidationReport.DupsDetectionIssueExtraData.MatchRuleAndDuplicates {

  private final String matchRule;

  private final int matchScore;

  private final List<RecordID> duplicateIds;

  AutoValue_SimpleStepperValidationReport_DupsDetectionIssueExtraData_MatchRuleAndDuplicates(
      String matchRule,
      int matchScore,
      List<RecordID> duplicateIds) {
    if (matchRule == null) {
      throw new NullPointerException("Null matchRule");
    }
    this.matchRule = matchRule;
    this.matchScore = matchScore;
    if (duplicateIds == null) {
      throw new NullPointerException("Null duplicateIds");
    }
    // The list is kept by reference, not copied, so equality and hashing follow whatever that list
    // holds at the time of the call.
    this.duplicateIds = duplicateIds;
  }

  @Override
  public String getMatchRule() {
    return matchRule;
  }

  @Override
  public int getMatchScore() {
    return matchScore;
  }

  @Override
  public List<RecordID> getDuplicateIds() {
    return duplicateIds;
  }

  @Override
  public String toString() {
    return "MatchRuleAndDuplicates{"
        + "matchRule=" + matchRule + ", "
        + "matchScore=" + matchScore + ", "
        + "duplicateIds=" + duplicateIds
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SimpleStepperValidationReport.DupsDetectionIssueExtraData.MatchRuleAndDuplicates) {
      SimpleStepperValidationReport.DupsDetectionIssueExtraData.MatchRuleAndDuplicates that = (SimpleStepperValidationReport.DupsDetectionIssueExtraData.MatchRuleAndDuplicates) o;
      // Any implementation of the parent type is accepted and read through its getters, so two
      // objects with the same rule, score and equal ID lists compare equal even if their classes
      // differ.
      return this.matchRule.equals(that.getMatchRule())
          && this.matchScore == that.getMatchScore()
          && this.duplicateIds.equals(that.getDuplicateIds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.matchRule.hashCode();
    h$ *= 1000003;
    h$ ^= this.matchScore;
    h$ *= 1000003;
    h$ ^= this.duplicateIds.hashCode();
    return h$;
  }

}
