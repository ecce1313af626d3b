/*
 * Immutable value holding one RecordID, exposed as the JSON property recordId. The Builder's
 * setter rejects null and build() rejects a missing id, so every instance holds a non-null
 * recordId that equals, hashCode and toString can use without null checks.
 */
package com.drarara.mdm.dataui.restapi.dups;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_DirectDupsManagerController_RecordIDPayload extends DirectDupsManagerController.RecordIDPayload {
  private final RecordID recordId;

  private AutoValue_DirectDupsManagerController_RecordIDPayload(
      RecordID recordId) {
    this.recordId = recordId;
  }

  @Override
  @JsonProperty("recordId")
  public RecordID recordId() {
    return recordId;
  }

  @Override
  public String toString() {
    return "RecordIDPayload{"
        + "recordId=" + recordId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DirectDupsManagerController.RecordIDPayload) {
      DirectDupsManagerController.RecordIDPayload that = (DirectDupsManagerController.RecordIDPayload) o;
      // Accepts any RecordIDPayload implementation and compares through its accessor, so equality
      // depends only on the id.
      return this.recordId.equals(that.recordId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With one field the result is 1000003 XOR recordId.hashCode(): start at 1, multiply by
    // 1000003, then XOR in the field hash.
    h$ *= 1000003;
    h$ ^= this.recordId.hashCode();
    return h$;
  }

  static final class Builder extends DirectDupsManagerController.RecordIDPayload.Builder {
    private RecordID recordId;
    Builder() {
    }
    @Override
    public DirectDupsManagerController.RecordIDPayload.Builder recordId(RecordID recordId) {
      if (recordId == null) {
        throw new NullPointerException("Null recordId");
      }
      this.recordId = recordId;
      return this;
    }
    @Override
    public DirectDupsManagerController.RecordIDPayload build() {
      // Reachable only when recordId(...) was never called, because that setter already throws on
      // null.
      if (this.recordId == null) {
        String missing = " recordId";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DirectDupsManagerController_RecordIDPayload(
          this.recordId);
    }
  }

}
