/*
 * Immutable set of three persist flags, built through a nested builder that insists on every flag
 * being set explicitly before build succeeds. toBuilder copies an existing value into a builder
 * with all three marked as set, so a caller can change one flag and rebuild.
 */
package com.drarara.mdm.datahub.services.persist;

final class AutoValue_PersistOptions extends PersistOptions {

  private final boolean ignoreNonPersistableExpressions;

  private final boolean executeAuthorizationsCheck;

  private final boolean useAuditingAttributesFromRecord;

  /**
   * Private, so instances come only from the builder's build method.
   */
  private AutoValue_PersistOptions(
      boolean ignoreNonPersistableExpressions,
      boolean executeAuthorizationsCheck,
      boolean useAuditingAttributesFromRecord) {
    this.ignoreNonPersistableExpressions = ignoreNonPersistableExpressions;
    this.executeAuthorizationsCheck = executeAuthorizationsCheck;
    this.useAuditingAttributesFromRecord = useAuditingAttributesFromRecord;
  }

  @Override
  public boolean ignoreNonPersistableExpressions() {
    return ignoreNonPersistableExpressions;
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
        + "ignoreNonPersistableExpressions=" + ignoreNonPersistableExpressions + ", "
        + "executeAuthorizationsCheck=" + executeAuthorizationsCheck + ", "
        + "useAuditingAttributesFromRecord=" + useAuditingAttributesFromRecord
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PersistOptions) {
      PersistOptions that = (PersistOptions) o;
      // Compares all three flags through the accessors of any PersistOptions.
      return this.ignoreNonPersistableExpressions == that.ignoreNonPersistableExpressions()
          && this.executeAuthorizationsCheck == that.executeAuthorizationsCheck()
          && this.useAuditingAttributesFromRecord == that.useAuditingAttributesFromRecord();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag mixes
    // in the same way Boolean would.
    h$ ^= ignoreNonPersistableExpressions ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executeAuthorizationsCheck ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= useAuditingAttributesFromRecord ? 1231 : 1237;
    return h$;
  }

  @Override
  public PersistOptions.Builder toBuilder() {
    return new AutoValue_PersistOptions.Builder(this);
  }

  static final class Builder extends PersistOptions.Builder {
    private boolean ignoreNonPersistableExpressions;
    private boolean executeAuthorizationsCheck;
    private boolean useAuditingAttributesFromRecord;
    /**
     * Bit mask of the flags already set: bit 0 is ignoreNonPersistableExpressions, bit 1
     * executeAuthorizationsCheck and bit 2 useAuditingAttributesFromRecord; it is needed because
     * an unset boolean field reads as false, just like one set to false.
     */
    private byte set$0;
    /**
     * A fresh builder starts with set$0 at 0, so build fails until all three setters are called.
     */
    Builder() {
    }
    private Builder(PersistOptions source) {
      this.ignoreNonPersistableExpressions = source.ignoreNonPersistableExpressions();
      this.executeAuthorizationsCheck = source.executeAuthorizationsCheck();
      this.useAuditingAttributesFromRecord = source.useAuditingAttributesFromRecord();
      // A copy of an existing value counts every flag as set, so build works without calling any
      // setter.
      set$0 = (byte) 0b111;
    }
    @Override
    public PersistOptions.Builder ignoreNonPersistableExpressions(boolean ignoreNonPersistableExpressions) {
      this.ignoreNonPersistableExpressions = ignoreNonPersistableExpressions;
      set$0 |= (byte) 0b1;
      return this;
    }
    @Override
    public PersistOptions.Builder executeAuthorizationsCheck(boolean executeAuthorizationsCheck) {
      this.executeAuthorizationsCheck = executeAuthorizationsCheck;
      set$0 |= (byte) 0b10;
      return this;
    }
    @Override
    public PersistOptions.Builder useAuditingAttributesFromRecord(boolean useAuditingAttributesFromRecord) {
      this.useAuditingAttributesFromRecord = useAuditingAttributesFromRecord;
      set$0 |= (byte) 0b100;
      return this;
    }
    @Override
    public PersistOptions build() {
      // Example: after only executeAuthorizationsCheck, set$0 is 0b10, and the exception reads
      // "Missing required properties: ignoreNonPersistableExpressions
      // useAuditingAttributesFromRecord".
      if (set$0 != 0b111) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 0b1) == 0) {
          missing.append(" ignoreNonPersistableExpressions");
        }
        if ((set$0 & 0b10) == 0) {
          missing.append(" executeAuthorizationsCheck");
        }
        if ((set$0 & 0b100) == 0) {
          missing.append(" useAuditingAttributesFromRecord");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PersistOptions(
          this.ignoreNonPersistableExpressions,
          this.executeAuthorizationsCheck,
          this.useAuditingAttributesFromRecord);
    }
  }

}
