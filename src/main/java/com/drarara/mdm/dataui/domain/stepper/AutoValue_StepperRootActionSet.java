/*
 * Immutable value holding nine root-level action settings: eight boolean switches plus a non-null
 * ImportMode. Instances are made only through the nested Builder, whose build() checks that every
 * property was supplied before calling the private constructor. equals, hashCode and toString all
 * read the same nine fields in declaration order, so adding a property means touching each of them
 * as well as the builder's bit mask.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.dataui.domain.dataimport.ImportMode;

/**
 * Instances come only from Builder.build(), which lets the constructor stay private and skip its
 * own checks.
 */
final class AutoValue_StepperRootActionSet extends StepperRootActionSet {

  private final boolean enableRootCreate;

  private final boolean enableRootEdit;

  private final boolean enableRootRemove;

  private final boolean enableRootCopy;

  private final boolean enableRootMassUpdate;

  private final boolean enableRootImport;

  /**
   * Never null in a built instance, because the builder setter rejects null and build() refuses to
   * finish while it is unset; equals and hashCode depend on this when they call its methods
   * directly.
   */
  private final ImportMode rootImportMode;

  private final boolean enableRootExport;

  private final boolean enableRootDelete;

  /**
   * Stores the arguments as given with no validation; correctness rests on Builder.build() having
   * already confirmed that every property is present.
   */
  private AutoValue_StepperRootActionSet(
      boolean enableRootCreate,
      boolean enableRootEdit,
      boolean enableRootRemove,
      boolean enableRootCopy,
      boolean enableRootMassUpdate,
      boolean enableRootImport,
      ImportMode rootImportMode,
      boolean enableRootExport,
      boolean enableRootDelete) {
    this.enableRootCreate = enableRootCreate;
    this.enableRootEdit = enableRootEdit;
    this.enableRootRemove = enableRootRemove;
    this.enableRootCopy = enableRootCopy;
    this.enableRootMassUpdate = enableRootMassUpdate;
    this.enableRootImport = enableRootImport;
    this.rootImportMode = rootImportMode;
    this.enableRootExport = enableRootExport;
    this.enableRootDelete = enableRootDelete;
  }

  @Override
  public boolean enableRootCreate() {
    return enableRootCreate;
  }

  @Override
  public boolean enableRootEdit() {
    return enableRootEdit;
  }

  @Override
  public boolean enableRootRemove() {
    return enableRootRemove;
  }

  @Override
  public boolean enableRootCopy() {
    return enableRootCopy;
  }

  @Override
  public boolean enableRootMassUpdate() {
    return enableRootMassUpdate;
  }

  @Override
  public boolean enableRootImport() {
    return enableRootImport;
  }

  @Override
  public ImportMode rootImportMode() {
    return rootImportMode;
  }

  @Override
  public boolean enableRootExport() {
    return enableRootExport;
  }

  @Override
  public boolean enableRootDelete() {
    return enableRootDelete;
  }

  @Override
  public String toString() {
    return "StepperRootActionSet{"
        + "enableRootCreate=" + enableRootCreate + ", "
        + "enableRootEdit=" + enableRootEdit + ", "
        + "enableRootRemove=" + enableRootRemove + ", "
        + "enableRootCopy=" + enableRootCopy + ", "
        + "enableRootMassUpdate=" + enableRootMassUpdate + ", "
        + "enableRootImport=" + enableRootImport + ", "
        + "rootImportMode=" + rootImportMode + ", "
        + "enableRootExport=" + enableRootExport + ", "
        + "enableRootDelete=" + enableRootDelete
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any StepperRootActionSet, not only this class, and reads the other side through its
    // accessors, so another implementation holding the same nine values compares equal.
    if (o instanceof StepperRootActionSet) {
      StepperRootActionSet that = (StepperRootActionSet) o;
      return this.enableRootCreate == that.enableRootCreate()
          && this.enableRootEdit == that.enableRootEdit()
          && this.enableRootRemove == that.enableRootRemove()
          && this.enableRootCopy == that.enableRootCopy()
          && this.enableRootMassUpdate == that.enableRootMassUpdate()
          && this.enableRootImport == that.enableRootImport()
          && this.rootImportMode.equals(that.rootImportMode())
          && this.enableRootExport == that.enableRootExport()
          && this.enableRootDelete == that.enableRootDelete();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
    // field's hash; int overflow simply wraps. Booleans contribute 1231 for true and 1237 for
    // false, the same values Boolean.hashCode uses, so equal instances give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= enableRootCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootRemove ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootCopy ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootMassUpdate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootImport ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= rootImportMode.hashCode();
    h$ *= 1000003;
    h$ ^= enableRootExport ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootDelete ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable collector whose setters may be called in any order and more than once, with the last
   * value winning.
   */
  static final class Builder extends StepperRootActionSet.Builder {
    private boolean enableRootCreate;
    private boolean enableRootEdit;
    private boolean enableRootRemove;
    private boolean enableRootCopy;
    private boolean enableRootMassUpdate;
    private boolean enableRootImport;
    private ImportMode rootImportMode;
    private boolean enableRootExport;
    private boolean enableRootDelete;
    /**
     * Holds one bit per boolean property to record whether its setter ran, since a primitive
     * boolean cannot show "unset": 0x1 create, 0x2 edit, 0x4 remove, 0x8 copy, 0x10 mass update,
     * 0x20 import, 0x40 export, 0x80 delete. rootImportMode needs no bit because null marks it
     * unset.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public StepperRootActionSet.Builder enableRootCreate(boolean enableRootCreate) {
      this.enableRootCreate = enableRootCreate;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootEdit(boolean enableRootEdit) {
      this.enableRootEdit = enableRootEdit;
      set$0 |= (byte) 0x2;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootRemove(boolean enableRootRemove) {
      this.enableRootRemove = enableRootRemove;
      set$0 |= (byte) 0x4;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootCopy(boolean enableRootCopy) {
      this.enableRootCopy = enableRootCopy;
      set$0 |= (byte) 0x8;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootMassUpdate(boolean enableRootMassUpdate) {
      this.enableRootMassUpdate = enableRootMassUpdate;
      set$0 |= (byte) 0x10;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootImport(boolean enableRootImport) {
      this.enableRootImport = enableRootImport;
      set$0 |= (byte) 0x20;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder rootImportMode(ImportMode rootImportMode) {
      // Rejecting null here makes the error point at the caller, and it keeps null free to mean
      // "not yet set" in build().
      if (rootImportMode == null) {
        throw new NullPointerException("Null rootImportMode");
      }
      this.rootImportMode = rootImportMode;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootExport(boolean enableRootExport) {
      this.enableRootExport = enableRootExport;
      set$0 |= (byte) 0x40;
      return this;
    }
    @Override
    public StepperRootActionSet.Builder enableRootDelete(boolean enableRootDelete) {
      this.enableRootDelete = enableRootDelete;
      set$0 |= (byte) 0x80;
      return this;
    }
    @Override
    public StepperRootActionSet build() {
      // When all eight bits are set, the byte holds 0xFF, which widens to the int -1 and so equals
      // ~0. Any missing bit fails the test; for example, set$0 = 0x7F when enableRootDelete was
      // never called leads to the error path.
      if (set$0 != ~0 || rootImportMode == null) {
        // Collects every missing name in declaration order rather than stopping at the first. With
        // only enableRootCreate and enableRootEdit set and no import mode, the message lists the
        // other six booleans plus rootImportMode.
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 0x1) == 0) {
          missing.append(" enableRootCreate");
        }
        if ((set$0 & 0x2) == 0) {
          missing.append(" enableRootEdit");
        }
        if ((set$0 & 0x4) == 0) {
          missing.append(" enableRootRemove");
        }
        if ((set$0 & 0x8) == 0) {
          missing.append(" enableRootCopy");
        }
        if ((set$0 & 0x10) == 0) {
          missing.append(" enableRootMassUpdate");
        }
        if ((set$0 & 0x20) == 0) {
          missing.append(" enableRootImport");
        }
        if (rootImportMode == null) {
          missing.append(" rootImportMode");
        }
        if ((set$0 & 0x40) == 0) {
          missing.append(" enableRootExport");
        }
        if ((set$0 & 0x80) == 0) {
          missing.append(" enableRootDelete");
        }
        // The exception is unchecked, so a forgotten setter fails at build time rather than later,
        // when a default value would be read.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepperRootActionSet(
          this.enableRootCreate,
          this.enableRootEdit,
          this.enableRootRemove,
          this.enableRootCopy,
          this.enableRootMassUpdate,
          this.enableRootImport,
          this.rootImportMode,
          this.enableRootExport,
          this.enableRootDelete);
    }
  }

}
