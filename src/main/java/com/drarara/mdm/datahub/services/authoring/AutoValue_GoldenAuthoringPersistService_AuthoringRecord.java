/*
 * Immutable authoring record pairing a record id with an authoring type, a data map and a map of
 * override flags per survivorship rule. The package-private constructor rejects any null argument
 * with a NullPointerException naming that field. Its shown callers are createDataEntry and
 * createOverride in GoldenAuthoringPersistService. createDataEntry passes an empty flag map, and
 * createOverride passes an immutable copy of the caller's flags.
 */
package com.drarara.mdm.datahub.services.authoring;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_GoldenAuthoringPersistService_AuthoringRecord extends GoldenAuthoringPersistService.AuthoringRecord {

  private final RecordID recordID;

  private final GoldenAuthoringPersistService.AuthoringType authoringType;

  private final DataMap dataMap;

  private final ImmutableMap<SurvivorshipRuleName, GoldenAuthoringPersistService.OverrideFlag> overrideFlags;

  AutoValue_GoldenAuthoringPersistService_AuthoringRecord(
      RecordID recordID,
      GoldenAuthoringPersistService.AuthoringType authoringType,
      DataMap dataMap,
      ImmutableMap<SurvivorshipRuleName, GoldenAuthoringPersistService.OverrideFlag> overrideFlags) {
    // Null checks run in field order, so when several arguments are null the exception names the
    // first one, with recordID checked before the rest.
    if (recordID == null) {
      throw new NullPointerException("Null recordID");
    }
    this.recordID = recordID;
    if (authoringType == null) {
      throw new NullPointerException("Null authoringType");
    }
    this.authoringType = authoringType;
    if (dataMap == null) {
      throw new NullPointerException("Null dataMap");
    }
    this.dataMap = dataMap;
    if (overrideFlags == null) {
      throw new NullPointerException("Null overrideFlags");
    }
    this.overrideFlags = overrideFlags;
  }

  @Override
  public RecordID getRecordID() {
    return recordID;
  }

  @Override
  public GoldenAuthoringPersistService.AuthoringType getAuthoringType() {
    return authoringType;
  }

  @Override
  public DataMap getDataMap() {
    return dataMap;
  }

  @Override
  public ImmutableMap<SurvivorshipRuleName, GoldenAuthoringPersistService.OverrideFlag> getOverrideFlags() {
    return overrideFlags;
  }

  @Override
  public String toString() {
    return "AuthoringRecord{"
        + "recordID=" + recordID + ", "
        + "authoringType=" + authoringType + ", "
        + "dataMap=" + dataMap + ", "
        + "overrideFlags=" + overrideFlags
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GoldenAuthoringPersistService.AuthoringRecord) {
      GoldenAuthoringPersistService.AuthoringRecord that = (GoldenAuthoringPersistService.AuthoringRecord) o;
      // Equality covers all four fields through the getters, so two records with the same id but
      // different override flags are not equal. The map comparison ignores entry order.
      return this.recordID.equals(that.getRecordID())
          && this.authoringType.equals(that.getAuthoringType())
          && this.dataMap.equals(that.getDataMap())
          && this.overrideFlags.equals(that.getOverrideFlags());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme over the four fields in declaration order,
    // which keeps it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= recordID.hashCode();
    h$ *= 1000003;
    h$ ^= authoringType.hashCode();
    h$ *= 1000003;
    h$ ^= dataMap.hashCode();
    h$ *= 1000003;
    h$ ^= overrideFlags.hashCode();
    return h$;
  }

}
