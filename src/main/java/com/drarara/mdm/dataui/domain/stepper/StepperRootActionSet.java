/*
 * Holds one flag per root action, plus the mode that root imports write with, as an immutable
 * AutoValue value. StepperStartConfig's multi-record factories build one with every flag on except
 * delete, and NONE turns every flag off.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;

/**
 * The actions a multi-record stepper offers on its root records, and how its imports may write.
 */
@AutoValue
public abstract class StepperRootActionSet {

  /**
   * No root action enabled.
   */
  public static final StepperRootActionSet NONE = builder()
      .enableRootCreate(false)
      .enableRootEdit(false)
      .enableRootRemove(false)
      .enableRootCopy(false)
      .enableRootMassUpdate(false)
      .enableRootImport(false)
      .rootImportMode(ImportMode.CREATE_AND_UPDATE)
      .enableRootExport(false)
      .enableRootDelete(false)
      .build();

  public abstract boolean enableRootCreate();
  public abstract boolean enableRootEdit();
  public abstract boolean enableRootRemove();
  public abstract boolean enableRootCopy();
  public abstract boolean enableRootMassUpdate();
  public abstract boolean enableRootImport();
  /**
   * Set even when imports are disabled, as in NONE, because the builder has no default for it.
   */
  public abstract ImportMode rootImportMode();
  public abstract boolean enableRootExport();
  public abstract boolean enableRootDelete();

  /**
   * Every property has to be set before build(); the AutoValue-generated builder throws
   * IllegalStateException for any property left unset, so new flags must also be added to NONE and
   * to StepperStartConfig.multiRecordActions.
   */
  public static Builder builder() {
    return new AutoValue_StepperRootActionSet.Builder();
  }

  /**
   * Generated by AutoValue; it has one setter per property and no defaults.
   */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder enableRootCreate(boolean enableRootCreate);
    public abstract Builder enableRootEdit(boolean enableRootEdit);
    public abstract Builder enableRootRemove(boolean enableRootRemove);
    public abstract Builder enableRootCopy(boolean enableRootCopy);
    public abstract Builder enableRootMassUpdate(boolean enableRootMassUpdate);
    public abstract Builder enableRootImport(boolean enableRootImport);
    public abstract Builder rootImportMode(ImportMode rootImportMode);
    public abstract Builder enableRootExport(boolean enableRootExport);
    public abstract Builder enableRootDelete(boolean enableRootDelete);
    public abstract StepperRootActionSet build();
  }
}
