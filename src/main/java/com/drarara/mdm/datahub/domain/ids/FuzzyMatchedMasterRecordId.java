/*
 * Master id for fuzzy-matched entities: a PublisherId plus a String sourceId, made Comparable so
 * the ids can be sorted. The overload that takes a String publisher converts it through
 * PublisherId.valueOf and then delegates.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.PublisherId;

import java.util.Comparator;

@AutoValue
public abstract class FuzzyMatchedMasterRecordId implements MasterRecordId, FuzzyMatchedEntityRecordId, Comparable<FuzzyMatchedMasterRecordId> {

  @Override
  public abstract String sourceId();

  public static FuzzyMatchedMasterRecordId create(PublisherId publisherId, String sourceId) {
    return new AutoValue_FuzzyMatchedMasterRecordId(publisherId, sourceId);
  }

  public static FuzzyMatchedMasterRecordId create(String publisherId, String sourceId) {
    return create(PublisherId.valueOf(publisherId), sourceId);
  }

  @Override
  public int compareTo(FuzzyMatchedMasterRecordId o) {
    return COMPARATOR.compare(this, o);
  }
  
  /**
   * Orders by publisherIdString() and then by sourceId, so with publisher A sorting before B, (A,
   * 9) comes before (B, 1). sourceId uses String order, so "10" sorts before "9".
   */
  private static final Comparator<FuzzyMatchedMasterRecordId> COMPARATOR =
      Comparator.comparing((FuzzyMatchedMasterRecordId id) -> id.publisherIdString())
          .thenComparing(FuzzyMatchedMasterRecordId::sourceId);

  @Override
  public final String toString() {
    return "MasterId(" + publisherIdString() + " • " + sourceId() + ")";
  }
}
