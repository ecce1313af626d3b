/*
 * Immutable set of three boolean switches for the persist service: the value storability check,
 * the authorization check, and whether audit attributes come from the record. The Builder records
 * each switch in a bit mask, and build() refuses to create an instance until all three are set.
 * PersistOptions.builder() presets all three, so callers override only the ones they change, as
 * the DEFAULT, BYPASS_SECURITY and AUDITING_ATTR_IN_RECORD constants do.
 */
package com.drarara.mdm.datahub.services.authoring;

final class AutoValue_GoldenAuthoringPersistService_PersistOptions extends GoldenAuthoringPersistService.PersistOptions {

  private final boolean executeValueStorabilityCheck;

  private final boolean executeAuthorizationsCheck;

  private final boolean useAuditingAttributesFromRecord;

  /**
   * Private, so Builder.build() is the only way to obtain an instance.
   */
  private AutoValue_GoldenAuthoringPersistService_PersistOptions(
      boolean executeValueStorabilityCheck,
      boolean executeAuthorizationsCheck,
      boolean useAuditingAttributesFromRecord) {
    this.executeValueStorabilityCheck = executeValueStorabilityCheck;
    this.executeAuthorizationsCheck = executeAuthorizationsCheck;
    this.useAuditingAttributesFromRecord = useAuditingAttributesFromRecord;
  }

  @Override
  public boolean executeValueStorabilityCheck() {
    return executeValueStorabilityCheck;
  }

  @Override
  public boolean executeAuthorizationsCheck() {
    return executeAuthorizationsCheck;
  }

  @Override
  public boolean useAuditingAttributesFromRecord() {
    return useAuditingAttributesFromRecord;
  }

  @Override
  public String toString() {
    return "PersistOptions{"
        + "executeValueStorabilityCheck=" + executeValueStorabilityCheck + ", "
        + "executeAuthorizationsCheck=" + executeAuthorizationsCheck + ", "
        + "useAuditingAttributesFromRecord=" + useAuditingAttributesFromRecord
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GoldenAuthoringPersistService.PersistOptions) {
      GoldenAuthoringPersistService.PersistOptions that = (GoldenAuthoringPersistService.PersistOptions) o;
      // Compares through the accessor methods, so any PersistOptions implementation with the same
      // three switches equals this one.
      return this.executeValueStorabilityCheck == that.executeValueStorabilityCheck()
          && this.executeAuthorizationsCheck == that.executeAuthorizationsCheck()
          && this.useAuditingAttributesFromRecord == that.useAuditingAttributesFromRecord();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same constants Boolean.hashCode
    // uses, so options that differ in one switch hash differently.
    h$ ^= executeValueStorabilityCheck ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executeAuthorizationsCheck ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= useAuditingAttributesFromRecord ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends GoldenAuthoringPersistService.PersistOptions.Builder {
    private boolean executeValueStorabilityCheck;
    private boolean executeAuthorizationsCheck;
    private boolean useAuditingAttributesFromRecord;
    /**
     * Bits 1, 2 and 4 mark executeValueStorabilityCheck, executeAuthorizationsCheck and
     * useAuditingAttributesFromRecord as set. A false value must still be set explicitly, because
     * the field's default alone does not count.
     */
    private byte set$0;

    @Override
    public GoldenAuthoringPersistService.PersistOptions.Builder executeValueStorabilityCheck(boolean executeValueStorabilityCheck) {
      this.executeValueStorabilityCheck = executeValueStorabilityCheck;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public GoldenAuthoringPersistService.PersistOptions.Builder executeAuthorizationsCheck(boolean executeAuthorizationsCheck) {
      this.executeAuthorizationsCheck = executeAuthorizationsCheck;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public GoldenAuthoringPersistService.PersistOptions.Builder useAuditingAttributesFromRecord(boolean useAuditingAttributesFromRecord) {
      this.useAuditingAttributesFromRecord = useAuditingAttributesFromRecord;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public GoldenAuthoringPersistService.PersistOptions build() {
      // All three bits together give 7, and any other value means a switch was never set. Each
      // missing switch is appended to the message; for example, mask 5 reports only
      // executeAuthorizationsCheck.
      if (set$0 != 7) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" executeValueStorabilityCheck");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" executeAuthorizationsCheck");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" useAuditingAttributesFromRecord");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GoldenAuthoringPersistService_PersistOptions(
          this.executeValueStorabilityCheck,
          this.executeAuthorizationsCheck,
          this.useAuditingAttributesFromRecord);
    }
  }

}
