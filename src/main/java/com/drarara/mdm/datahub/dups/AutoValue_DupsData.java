/*
 * Immutable value class holding one snapshot of duplicate data: master records, golden records, an
 * optional merge suggestion, and the direct and transitive match pairs. The only way to create it
 * is through the nested Builder, because the constructor is private. The Builder copies each
 * collection into an ImmutableSet and defaults the suggestion to empty. Its build method refuses
 * to create an instance while any of the four set properties is unset. equals and hashCode cover
 * all five fields, in declaration order, so two snapshots with the same contents are
 * interchangeable as map keys.
 */
package com.drarara.mdm.datahub.dups;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPair;
import com.drarara.mdm.datahub.dups.matches.TransitiveMatchPair;
import com.drarara.mdm.datahub.dups.suggestion.MergeSuggestionRecord;

import java.util.Collection;
import java.util.Optional;

final class AutoValue_DupsData extends DupsData {

  private final ImmutableSet<DupsData.DupsMasterRecord> masterRecords;

  private final ImmutableSet<DupsData.DupsGoldenRecord> goldenRecords;

  private final Optional<MergeSuggestionRecord> suggestionRecord;

  private final ImmutableSet<DirectMatchPair> directMatchPairs;

  private final ImmutableSet<TransitiveMatchPair> transitiveMatchPairs;

  /**
   * No null checks happen here; the Builder's setters and build guarantee that every argument is
   * non-null before this runs.
   */
  private AutoValue_DupsData(
      ImmutableSet<DupsData.DupsMasterRecord> masterRecords,
      ImmutableSet<DupsData.DupsGoldenRecord> goldenRecords,
      Optional<MergeSuggestionRecord> suggestionRecord,
      ImmutableSet<DirectMatchPair> directMatchPairs,
      ImmutableSet<TransitiveMatchPair> transitiveMatchPairs) {
    this.masterRecords = masterRecords;
    this.goldenRecords = goldenRecords;
    this.suggestionRecord = suggestionRecord;
    this.directMatchPairs = directMatchPairs;
    this.transitiveMatchPairs = transitiveMatchPairs;
  }

  @Override
  public ImmutableSet<DupsData.DupsMasterRecord> getMasterRecords() {
    return masterRecords;
  }

  @Override
  public ImmutableSet<DupsData.DupsGoldenRecord> getGoldenRecords() {
    return goldenRecords;
  }

  @Override
  public Optional<MergeSuggestionRecord> getSuggestionRecord() {
    return suggestionRecord;
  }

  @Override
  public ImmutableSet<DirectMatchPair> getDirectMatchPairs() {
    return directMatchPairs;
  }

  @Override
  public ImmutableSet<TransitiveMatchPair> getTransitiveMatchPairs() {
    return transitiveMatchPairs;
  }

  @Override
  public String toString() {
    return "DupsData{"
        + "masterRecords=" + masterRecords + ", "
        + "goldenRecords=" + goldenRecords + ", "
        + "suggestionRecord=" + suggestionRecord + ", "
        + "directMatchPairs=" + directMatchPairs + ", "
        + "transitiveMatchPairs=" + transitiveMatchPairs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract DupsData type and reads the other side through its getters,
    // so any DupsData implementation with equal contents compares equal.
    if (o instanceof DupsData) {
      DupsData that = (DupsData) o;
      return this.masterRecords.equals(that.getMasterRecords())
          && this.goldenRecords.equals(that.getGoldenRecords())
          && this.suggestionRecord.equals(that.getSuggestionRecord())
          && this.directMatchPairs.equals(that.getDirectMatchPairs())
          && this.transitiveMatchPairs.equals(that.getTransitiveMatchPairs());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by the prime 1000003 and XORs in that field's
    // hash, so the result depends on both the values and their order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= masterRecords.hashCode();
    h$ *= 1000003;
    h$ ^= goldenRecords.hashCode();
    h$ *= 1000003;
    h$ ^= suggestionRecord.hashCode();
    h$ *= 1000003;
    h$ ^= directMatchPairs.hashCode();
    h$ *= 1000003;
    h$ ^= transitiveMatchPairs.hashCode();
    return h$;
  }

  static final class Builder extends DupsData.Builder {
    private ImmutableSet<DupsData.DupsMasterRecord> masterRecords;
    private ImmutableSet<DupsData.DupsGoldenRecord> goldenRecords;
    /**
     * This is the only property that starts filled; an absent suggestion needs no call, while the
     * four set properties must each be set before build.
     */
    private Optional<MergeSuggestionRecord> suggestionRecord = Optional.empty();
    private ImmutableSet<DirectMatchPair> directMatchPairs;
    private ImmutableSet<TransitiveMatchPair> transitiveMatchPairs;
    Builder() {
    }
    @Override
    public DupsData.Builder masterRecords(Collection<DupsData.DupsMasterRecord> masterRecords) {
      // ImmutableSet.copyOf throws NullPointerException on a null collection or null element, so
      // bad input fails here rather than in build; duplicate elements by equals collapse to one,
      // keeping first-seen order.
      this.masterRecords = ImmutableSet.copyOf(masterRecords);
      return this;
    }
    @Override
    public DupsData.Builder goldenRecords(Collection<DupsData.DupsGoldenRecord> goldenRecords) {
      this.goldenRecords = ImmutableSet.copyOf(goldenRecords);
      return this;
    }
    @Override
    public DupsData.Builder suggestionRecord(Optional<MergeSuggestionRecord> suggestionRecord) {
      // An Optional itself may not be null; callers pass Optional.empty() to clear the suggestion.
      if (suggestionRecord == null) {
        throw new NullPointerException("Null suggestionRecord");
      }
      this.suggestionRecord = suggestionRecord;
      return this;
    }
    @Override
    public DupsData.Builder directMatchPairs(Collection<DirectMatchPair> directMatchPairs) {
      this.directMatchPairs = ImmutableSet.copyOf(directMatchPairs);
      return this;
    }
    @Override
    public DupsData.Builder transitiveMatchPairs(Collection<TransitiveMatchPair> transitiveMatchPairs) {
      this.transitiveMatchPairs = ImmutableSet.copyOf(transitiveMatchPairs);
      return this;
    }
    @Override
    public DupsData build() {
      // Each missing property name is gathered before throwing, so one failure reports all of
      // them; for example, with only suggestionRecord and transitiveMatchPairs set, the message is
      // "Missing required properties: masterRecords goldenRecords directMatchPairs".
      if (this.masterRecords == null
          || this.goldenRecords == null
          || this.directMatchPairs == null
          || this.transitiveMatchPairs == null) {
        StringBuilder missing = new StringBuilder();
        if (this.masterRecords == null) {
          missing.append(" masterRecords");
        }
        if (this.goldenRecords == null) {
          missing.append(" goldenRecords");
        }
        if (this.directMatchPairs == null) {
          missing.append(" directMatchPairs");
        }
        if (this.transitiveMatchPairs == null) {
          missing.append(" transitiveMatchPairs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsData(
          this.masterRecords,
          this.goldenRecords,
          this.suggestionRecord,
          this.directMatchPairs,
          this.transitiveMatchPairs);
    }
  }

}
