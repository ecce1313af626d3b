/*
 * Defines the abstract shapes of a duplicate snapshot, its master and golden records, and their
 * builders. The AutoValue annotations tie each abstract type to a concrete immutable subclass in
 * this package, and every static builder() method returns that subclass's Builder. The master and
 * golden ids of the records themselves are not stored but read from each record's DataRow, while a
 * master also carries its golden record's id.
 */
package com.drarara.mdm.datahub.dups;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPair;
import com.drarara.mdm.datahub.dups.matches.TransitiveMatchPair;
import com.drarara.mdm.datahub.dups.suggestion.MergeSuggestionRecord;

import java.util.Collection;
import java.util.Optional;

import javax.annotation.Nullable;

@AutoValue
public abstract class DupsData {

  public abstract ImmutableSet<DupsMasterRecord> getMasterRecords();
  
  public abstract ImmutableSet<DupsGoldenRecord> getGoldenRecords();
  
  public abstract Optional<MergeSuggestionRecord> getSuggestionRecord();

  public abstract ImmutableSet<DirectMatchPair> getDirectMatchPairs();

  public abstract ImmutableSet<TransitiveMatchPair> getTransitiveMatchPairs();

  public static Builder builder() {
    // Presets an empty set, so callers that have no transitive pairs may skip that setter; calling
    // it later replaces the preset.
    return new AutoValue_DupsData.Builder().transitiveMatchPairs(ImmutableSet.of());
  }

  @AutoValue
  public abstract static class DupsMasterRecord {

    /**
     * Derived on each call from the data row's record id, not stored, so it always agrees with
     * getDataRow().
     */
    public RecordID getMasterRecordId() {
      return getDataRow().recordID();
    }

    public abstract RecordID getGoldenRecordId();

    public abstract DataRow getDataRow();

    public abstract boolean isConfirmed();

    public abstract String getPublisherId();

    @Nullable
    public abstract ExclusionGroupId getExclusionGroupId();

    @Nullable
    public abstract SuggestionId getSuggestionId();

    public static Builder builder() {
      return new AutoValue_DupsData_DupsMasterRecord.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

      public abstract Builder suggestionId(@Nullable SuggestionId suggestionId);

      public abstract Builder goldenRecordId(RecordID goldenRecordId);

      public abstract Builder dataRow(DataRow dataRow);

      public abstract Builder confirmed(boolean confirmed);

      public abstract Builder publisherId(String publisherId);

      public abstract Builder exclusionGroupId(@Nullable ExclusionGroupId exclusionGroupId);
      
      public abstract DupsMasterRecord build();
    }
  }

  @AutoValue
  public abstract static class DupsGoldenRecord {

    /**
     * Read from the data row, the same way as the master id; masters reference this value through
     * getGoldenRecordId.
     */
    public RecordID getGoldenRecordId() {
      return getDataRow().recordID();
    }

    public abstract DataRow getDataRow();

    public abstract boolean isConfirmed();

    @Nullable
    public abstract Integer getConfidenceScore();

    public abstract long getMastersCount();

    @Nullable
    public abstract SuggestionId getSuggestionId();

    public static Builder builder() {
      return new AutoValue_DupsData_DupsGoldenRecord.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

      public abstract Builder dataRow(DataRow dataRow);

      public abstract Builder confirmed(boolean confirmed);

      public abstract Builder suggestionId(@Nullable SuggestionId suggestionId);

      public abstract Builder confidenceScore(@Nullable Integer confidenceScore);

      public abstract Builder mastersCount(long mastersCount);
      
      public abstract DupsGoldenRecord build();
    }
  }
  
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder masterRecords(Collection<DupsMasterRecord> masterRecords);
    
    public abstract Builder goldenRecords(Collection<DupsGoldenRecord> goldenRecords);
    
    /**
     * Null is rejected with NullPointerException; pass Optional.empty() when there is no
     * suggestion.
     */
    public abstract Builder suggestionRecord(Optional<MergeSuggestionRecord> suggestionRecord);

    public abstract Builder directMatchPairs(Collection<DirectMatchPair> directMatchPairs);
    
    /**
     * Optional for callers of DupsData.builder(), which sets an empty set first; the other three
     * set properties must be provided.
     */
    public abstract Builder transitiveMatchPairs(Collection<TransitiveMatchPair> transitiveMatchPairs);
    
    public abstract DupsData build();
  }
  
}
