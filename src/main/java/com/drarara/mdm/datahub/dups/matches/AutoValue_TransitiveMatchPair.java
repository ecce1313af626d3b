/*
 * Immutable TransitiveMatchPair holding two master RecordIDs and an integer score. Its Builder
 * rejects null ids when they are set, and build() checks that all three properties were supplied.
 * Equality and hashing cover the three properties through the abstract type's accessors.
 */
package com.drarara.mdm.datahub.dups.matches;

import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_TransitiveMatchPair extends TransitiveMatchPair {

  private final RecordID masterId1;

  private final RecordID masterId2;

  private final int matchScore;

  private AutoValue_TransitiveMatchPair(
      RecordID masterId1,
      RecordID masterId2,
      int matchScore) {
    this.masterId1 = masterId1;
    this.masterId2 = masterId2;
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
  public int getMatchScore() {
    return matchScore;
  }

  @Override
  public String toString() {
    return "TransitiveMatchPair{"
        + "masterId1=" + masterId1 + ", "
        + "masterId2=" + masterId2 + ", "
        + "matchScore=" + matchScore
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any TransitiveMatchPair with the same ids and score is
    // equal to this one.
    if (o instanceof TransitiveMatchPair) {
      TransitiveMatchPair that = (TransitiveMatchPair) o;
      return (this.masterId1.equals(that.getMasterId1()))
           && (this.masterId2.equals(that.getMasterId2()))
           && (this.matchScore == that.getMatchScore());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each property in declared order, starting from 1.
    // Overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= masterId1.hashCode();
    h$ *= 1000003;
    h$ ^= masterId2.hashCode();
    h$ *= 1000003;
    h$ ^= matchScore;
    return h$;
  }

  static final class Builder extends TransitiveMatchPair.Builder {
    private RecordID masterId1;
    private RecordID masterId2;
    private int matchScore;
    /**
     * Bit 0 shows whether matchScore was set, because a primitive int cannot be null.
     */
    private byte set$0;

    @Override
    public TransitiveMatchPair.Builder masterId1(RecordID masterId1) {
      if (masterId1 == null) {
        throw new NullPointerException("Null masterId1");
      }
      this.masterId1 = masterId1;
      return this;
    }

    @Override
    public TransitiveMatchPair.Builder masterId2(RecordID masterId2) {
      if (masterId2 == null) {
        throw new NullPointerException("Null masterId2");
      }
      this.masterId2 = masterId2;
      return this;
    }

    @Override
    public TransitiveMatchPair.Builder matchScore(int matchScore) {
      this.matchScore = matchScore;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public TransitiveMatchPair build() {
      // For example, a builder given only masterId2 fails with "Missing required properties:
      // masterId1 matchScore".
      if (set$0 != 1
          || this.masterId1 == null
          || this.masterId2 == null) {
        StringBuilder missing = new StringBuilder();
        if (this.masterId1 == null) {
          missing.append(" masterId1");
        }
        if (this.masterId2 == null) {
          missing.append(" masterId2");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" matchScore");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TransitiveMatchPair(
          this.masterId1,
          this.masterId2,
          this.matchScore);
    }
  }

}
