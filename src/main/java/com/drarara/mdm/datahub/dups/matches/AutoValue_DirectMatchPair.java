/*
 * Immutable DirectMatchPair holding two master RecordIDs, a match rule name and an integer score.
 * The nested Builder rejects null references as each one is set. build() then checks that all four
 * properties were supplied before calling the private constructor. Equality and hashing cover all
 * four properties, and equals accepts any DirectMatchPair implementation, since it compares
 * through the accessors.
 */
package com.drarara.mdm.datahub.dups.matches;

import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_DirectMatchPair extends DirectMatchPair {

  private final RecordID masterId1;

  private final RecordID masterId2;

  private final String matchRuleName;

  private final int matchScore;

  private AutoValue_DirectMatchPair(
      RecordID masterId1,
      RecordID masterId2,
      String matchRuleName,
      int matchScore) {
    this.masterId1 = masterId1;
    this.masterId2 = masterId2;
    this.matchRuleName = matchRuleName;
    this.matchScore = matchScore;
  }

  @Override
  public RecordID getMasterId1() {
    return masterId1;
  }

  @Override
  public RecordID getMasterId2() {
    return masterId2;
  }

  @Override
  public String getMatchRuleName() {
    return matchRuleName;
  }

  @Override
  public int getMatchScore() {
    return matchScore;
  }

  @Override
  public String toString() {
    return "DirectMatchPair{"
        + "masterId1=" + masterId1 + ", "
        + "masterId2=" + masterId2 + ", "
        + "matchRuleName=" + matchRuleName + ", "
        + "matchScore=" + matchScore
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is on the abstract type rather than this class, so another DirectMatchPair with
    // equal accessor values counts as equal.
    if (o instanceof DirectMatchPair) {
      DirectMatchPair that = (DirectMatchPair) o;
      return (this.masterId1.equals(that.getMasterId1()))
           && (this.masterId2.equals(that.getMasterId2()))
           && (this.matchRuleName.equals(that.getMatchRuleName()))
           && (this.matchScore == that.getMatchScore());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declared order, multiplies by 1000003 and then XORs in
    // that property's hash. Int overflow wraps silently, which is acceptable for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= masterId1.hashCode();
    h$ *= 1000003;
    h$ ^= masterId2.hashCode();
    h$ *= 1000003;
    h$ ^= matchRuleName.hashCode();
    h$ *= 1000003;
    h$ ^= matchScore;
    return h$;
  }

  static final class Builder extends DirectMatchPair.Builder {
    private RecordID masterId1;
    private RecordID masterId2;
    private String matchRuleName;
    private int matchScore;
    /**
     * Bit 0 records whether matchScore was set, because an int field has no null to mark that it
     * is absent. The reference properties use null for that instead.
     */
    private byte set$0;

    @Override
    public DirectMatchPair.Builder masterId1(RecordID masterId1) {
      if (masterId1 == null) {
        throw new NullPointerException("Null masterId1");
      }
      this.masterId1 = masterId1;
      return this;
    }

    @Override
    public DirectMatchPair.Builder masterId2(RecordID masterId2) {
      if (masterId2 == null) {
        throw new NullPointerException("Null masterId2");
      }
      this.masterId2 = masterId2;
      return this;
    }

    @Override
    public DirectMatchPair.Builder matchRuleName(String matchRuleName) {
      if (matchRuleName == null) {
        throw new NullPointerException("Null matchRuleName");
      }
      this.matchRuleName = matchRuleName;
      return this;
    }

    @Override
    public DirectMatchPair.Builder matchScore(int matchScore) {
      this.matchScore = matchScore;
      // Sets the flag that build() checks. A score of 0 still counts as supplied.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DirectMatchPair build() {
      // Lists every missing property, not just the first one. For example, a builder given only
      // masterId1 and matchScore throws "Missing required properties: masterId2 matchRuleName".
      if (set$0 != 1
          || this.masterId1 == null
          || this.masterId2 == null
          || this.matchRuleName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.masterId1 == null) {
          missing.append(" masterId1");
        }
        if (this.masterId2 == null) {
          missing.append(" masterId2");
        }
        if (this.matchRuleName == null) {
          missing.append(" matchRuleName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" matchScore");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DirectMatchPair(
          this.masterId1,
          this.masterId2,
          this.matchRuleName,
          this.matchScore);
    }
  }

}
