/*
 * Immutable value describing one potential match: a rule name and score, an optional matched
 * record id, and the location and record id of the potential match. Instances are created only
 * through the nested Builder, whose build checks that every required property was supplied and
 * names any missing ones in an IllegalStateException. equals and hashCode cover all five fields,
 * treating matchedRecordId as nullable, so instances compare consistently against any
 * PotentialMatch and work as hash keys.
 */
package com.drarara.mdm.datahub.services.match;

import com.drarara.mdm.datahub.domain.ids.RecordId;

import javax.annotation.Nullable;

final class AutoValue_PotentialMatch extends PotentialMatch {

  private final String matchRuleName;
  private final int matchScore;
  private final @Nullable RecordId matchedRecordId;
  private final PotentialMatchLocation potentialMatchLocation;
  private final RecordId potentialMatchRecordId;

  /**
   * The constructor does no null checks; the Builder's setters and build ensure the required
   * fields are non-null.
   */
  private AutoValue_PotentialMatch(
      String matchRuleName,
      int matchScore,
      @Nullable RecordId matchedRecordId,
      PotentialMatchLocation potentialMatchLocation,
      RecordId potentialMatchRecordId) {
    this.matchRuleName = matchRuleName;
    this.matchScore = matchScore;
    this.matchedRecordId = matchedRecordId;
    this.potentialMatchLocation = potentialMatchLocation;
    this.potentialMatchRecordId = potentialMatchRecordId;
  }

  @Override
  public String matchRuleName() {
    return matchRuleName;
  }

  @Override
  public int matchScore() {
    return matchScore;
  }

  @Override
  public @Nullable RecordId matchedRecordId() {
    return matchedRecordId;
  }

  @Override
  public PotentialMatchLocation potentialMatchLocation() {
    return potentialMatchLocation;
  }

  @Override
  public RecordId potentialMatchRecordId() {
    return potentialMatchRecordId;
  }

  @Override
  public String toString() {
    return "PotentialMatch{"
        + "matchRuleName=" + matchRuleName + ", "
        + "matchScore=" + matchScore + ", "
        + "matchedRecordId=" + matchedRecordId + ", "
        + "potentialMatchLocation=" + potentialMatchLocation + ", "
        + "potentialMatchRecordId=" + potentialMatchRecordId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the PotentialMatch accessors, so an equal object need not be this
    // exact class.
    if (o instanceof PotentialMatch) {
      PotentialMatch that = (PotentialMatch) o;
      // matchedRecordId is the only field allowed to be null, so it is compared null-safely while
      // the others call equals directly.
      return this.matchRuleName.equals(that.matchRuleName())
          && this.matchScore == that.matchScore()
          && (this.matchedRecordId == null ? that.matchedRecordId() == null : this.matchedRecordId.equals(that.matchedRecordId()))
          && this.potentialMatchLocation.equals(that.potentialMatchLocation())
          && this.potentialMatchRecordId.equals(that.potentialMatchRecordId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running hash by 1000003 and then XOR-ing in the
    // field's hash, so field order affects the result. After the first field, h = 1000003 ^
    // matchRuleName.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= matchRuleName.hashCode();
    h$ *= 1000003;
    // The int score is XOR-ed in directly as its own hash.
    h$ ^= matchScore;
    h$ *= 1000003;
    // A null matchedRecordId contributes 0, matching the null-safe comparison in equals.
    h$ ^= (matchedRecordId == null) ? 0 : matchedRecordId.hashCode();
    h$ *= 1000003;
    h$ ^= potentialMatchLocation.hashCode();
    h$ *= 1000003;
    h$ ^= potentialMatchRecordId.hashCode();
    return h$;
  }

  static final class Builder extends PotentialMatch.Builder {
    private String matchRuleName;
    private int matchScore;
    private @Nullable RecordId matchedRecordId;
    private PotentialMatchLocation potentialMatchLocation;
    private RecordId potentialMatchRecordId;
    /**
     * Bit 0x1 records whether matchScore was set, since the int default of 0 cannot be told apart
     * from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    PotentialMatch.Builder matchRuleName(String matchRuleName) {
      // Required references reject null at the setter, so build sees null only when a setter was
      // never called.
      if (matchRuleName == null) {
        throw new NullPointerException("Null matchRuleName");
      }
      this.matchRuleName = matchRuleName;
      return this;
    }
    @Override
    PotentialMatch.Builder matchScore(int matchScore) {
      this.matchScore = matchScore;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    PotentialMatch.Builder matchedRecordId(@Nullable RecordId matchedRecordId) {
      // Optional property: it may be set to null or never set, and build does not check it.
      this.matchedRecordId = matchedRecordId;
      return this;
    }
    @Override
    PotentialMatch.Builder potentialMatchLocation(PotentialMatchLocation potentialMatchLocation) {
      if (potentialMatchLocation == null) {
        throw new NullPointerException("Null potentialMatchLocation");
      }
      this.potentialMatchLocation = potentialMatchLocation;
      return this;
    }
    @Override
    PotentialMatch.Builder potentialMatchRecordId(RecordId potentialMatchRecordId) {
      if (potentialMatchRecordId == null) {
        throw new NullPointerException("Null potentialMatchRecordId");
      }
      this.potentialMatchRecordId = potentialMatchRecordId;
      return this;
    }
    @Override
    public PotentialMatch build() {
      // Fails when matchScore was never set or any required reference is still null.
      if (set$0 != 0x1
          || this.matchRuleName == null
          || this.potentialMatchLocation == null
          || this.potentialMatchRecordId == null) {
        // Collects each missing property name with a leading space. For example, a builder given
        // only a rule name throws "Missing required properties: matchScore potentialMatchLocation
        // potentialMatchRecordId".
        StringBuilder missing = new StringBuilder();
        if (this.matchRuleName == null) {
          missing.append(" matchRuleName");
        }
        if ((set$0 & 0x1) == 0) {
          missing.append(" matchScore");
        }
        if (this.potentialMatchLocation == null) {
          missing.append(" potentialMatchLocation");
        }
        if (this.potentialMatchRecordId == null) {
          missing.append(" potentialMatchRecordId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after build, so calling build again yields another instance
      // equal to this one.
      return new AutoValue_PotentialMatch(
          this.matchRuleName,
          this.matchScore,
          this.matchedRecordId,
          this.potentialMatchLocation,
          this.potentialMatchRecordId);
    }
  }

}
