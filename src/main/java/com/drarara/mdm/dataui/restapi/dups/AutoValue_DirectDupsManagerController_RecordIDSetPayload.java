/*
 * Immutable value holding a set of RecordIDs, exposed as the JSON property recordIds. The Builder
 * rejects a null set and build() rejects an unset one, so every instance holds a non-null set. An
 * empty set is accepted.
 */
package com.drarara.mdm.dataui.restapi.dups;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Set;

final class AutoValue_DirectDupsManagerController_RecordIDSetPayload extends DirectDupsManagerController.RecordIDSetPayload {
  private final Set<RecordID> recordIds;

  private AutoValue_DirectDupsManagerController_RecordIDSetPayload(
      Set<RecordID> recordIds) {
    // Stores the reference it receives without copying, so a change to that set made through
    // another reference shows up here and in equals and hashCode.
    this.recordIds = recordIds;
  }

  @Override
  @JsonProperty("recordIds")
  public Set<RecordID> recordIds() {
    return recordIds;
  }

  @Override
  public String toString() {
    return "RecordIDSetPayload{"
        + "recordIds=" + recordIds
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DirectDupsManagerController.RecordIDSetPayload) {
      DirectDupsManagerController.RecordIDSetPayload that = (DirectDupsManagerController.RecordIDSetPayload) o;
      // Delegates to Set.equals, so two payloads match when their sets hold the same ids, whatever
      // the order or set implementation.
      return this.recordIds.equals(that.recordIds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With one field the hash is 1000003 XOR the set's hash, and a Set's hash is the sum of its
    // elements' hashes.
    h$ *= 1000003;
    h$ ^= this.recordIds.hashCode();
    return h$;
  }

  static final class Builder extends DirectDupsManagerController.RecordIDSetPayload.Builder {
    private Set<RecordID> recordIds;
    Builder() {
    }
    @Override
    public DirectDupsManagerController.RecordIDSetPayload.Builder recordIds(Set<RecordID> recordIds) {
      if (recordIds == null) {
        throw new NullPointerException("Null recordIds");
      }
      this.recordIds = recordIds;
      return this;
    }
    @Override
    public DirectDupsManagerController.RecordIDSetPayload build() {
      if (this.recordIds == null) {
        String missing = " recordIds";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DirectDupsManagerController_RecordIDSetPayload(
          this.recordIds);
    }
  }

}
