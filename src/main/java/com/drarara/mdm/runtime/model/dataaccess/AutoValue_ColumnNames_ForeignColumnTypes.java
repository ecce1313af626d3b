/*
 * Immutable value holding the three ForeignColumnTypes flags, plus a builder that records which
 * flags were set in a bitmask and refuses to build until all three are present. Instances come
 * only from Builder.build. The builder is reached either fresh or through toBuilder, which copies
 * an existing instance so that one flag can be changed and a new value built.
 */
package com.drarara.mdm.runtime.model.dataaccess;

final class AutoValue_ColumnNames_ForeignColumnTypes extends ColumnNames.ForeignColumnTypes {

  private final boolean includeDeleteFlag;

  private final boolean includeGoldenRef;

  private final boolean includeMasterRef;

  private AutoValue_ColumnNames_ForeignColumnTypes(
      boolean includeDeleteFlag,
      boolean includeGoldenRef,
      boolean includeMasterRef) {
    this.includeDeleteFlag = includeDeleteFlag;
    this.includeGoldenRef = includeGoldenRef;
    this.includeMasterRef = includeMasterRef;
  }

  @Override
  public boolean includeDeleteFlag() {
    return includeDeleteFlag;
  }

  @Override
  public boolean includeGoldenRef() {
    return includeGoldenRef;
  }

  @Override
  public boolean includeMasterRef() {
    return includeMasterRef;
  }

  @Override
  public String toString() {
    return "ForeignColumnTypes{"
        + "includeDeleteFlag=" + includeDeleteFlag + ", "
        + "includeGoldenRef=" + includeGoldenRef + ", "
        + "includeMasterRef=" + includeMasterRef
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality reads the other object's flags through the accessors of the abstract type, so any
    // ForeignColumnTypes implementation with the same three flags is equal to this one.
    if (o instanceof ColumnNames.ForeignColumnTypes) {
      ColumnNames.ForeignColumnTypes that = (ColumnNames.ForeignColumnTypes) o;
      return this.includeDeleteFlag == that.includeDeleteFlag()
          && this.includeGoldenRef == that.includeGoldenRef()
          && this.includeMasterRef == that.includeMasterRef();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each flag into the hash in declaration order by multiply-then-xor, so instances that
    // are equal under equals always get the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= includeDeleteFlag ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= includeGoldenRef ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= includeMasterRef ? 1231 : 1237;
    return h$;
  }

  @Override
  public ColumnNames.ForeignColumnTypes.Builder toBuilder() {
    // Starts a builder pre-filled with this instance's values; the with... methods of
    // ForeignColumnTypes rely on this to change a single flag.
    return new AutoValue_ColumnNames_ForeignColumnTypes.Builder(this);
  }

  static final class Builder extends ColumnNames.ForeignColumnTypes.Builder {
    private boolean includeDeleteFlag;
    private boolean includeGoldenRef;
    private boolean includeMasterRef;
    /**
     * One bit per property: 1 for includeDeleteFlag, 2 for includeGoldenRef, 4 for
     * includeMasterRef; all three set gives 7.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(ColumnNames.ForeignColumnTypes source) {
      this.includeDeleteFlag = source.includeDeleteFlag();
      this.includeGoldenRef = source.includeGoldenRef();
      this.includeMasterRef = source.includeMasterRef();
      // Every property is copied from source, so all three bits are marked as set and build
      // succeeds without further setter calls.
      set$0 = (byte) 7;
    }
    @Override
    public ColumnNames.ForeignColumnTypes.Builder includeDeleteFlag(boolean includeDeleteFlag) {
      this.includeDeleteFlag = includeDeleteFlag;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ColumnNames.ForeignColumnTypes.Builder includeGoldenRef(boolean includeGoldenRef) {
      this.includeGoldenRef = includeGoldenRef;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ColumnNames.ForeignColumnTypes.Builder includeMasterRef(boolean includeMasterRef) {
      this.includeMasterRef = includeMasterRef;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public ColumnNames.ForeignColumnTypes build() {
      // Example: if only includeDeleteFlag and includeMasterRef were called, set$0 is 1|4 = 5, so
      // the check fails and the message lists only includeGoldenRef.
      if (set$0 != 7) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" includeDeleteFlag");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" includeGoldenRef");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" includeMasterRef");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ColumnNames_ForeignColumnTypes(
          this.includeDeleteFlag,
          this.includeGoldenRef,
          this.includeMasterRef);
    }
  }

}
