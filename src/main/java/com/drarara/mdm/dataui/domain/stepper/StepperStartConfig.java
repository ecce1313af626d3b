package com.drarara.mdm.dataui.domain.stepper;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;

/**
 * How a stepper starts: single create, edit or copy of the selected records, or a multi-record
 * stepper with its start action and root actions; the authored record type, the parent record
 * handle and whether the records are checked out.
 */
@AutoValue
public abstract class StepperStartConfig {

  /** The action a multi-record stepper opens with. */
  public enum StepperStartAction {
    DISPLAY_ROOT,
    CREATE,
    EDIT,
    IMPORT,
    COPY,
    MASS_UPDATE
  }

  /** The records a stepper starts on, with the context they are read through. */
  @AutoValue
  public abstract static class StartSelection {
    public abstract ImmutableList<RecordID> recordIds();
    public abstract DataAccessContext dataAccessContext();

    public static StartSelection from(Collection<RecordID> recordIds, DataAccessContext dataAccessContext) {
      return new AutoValue_StepperStartConfig_StartSelection(ImmutableList.copyOf(recordIds),
          checkNotNull(dataAccessContext));
    }
  }

  public abstract StepperStartMode startMode();
  public abstract AuthoredRecordType authoredRecordType();
  public abstract Optional<MasterAuthoringConfig> masterAuthoringConfig();
  public abstract Optional<StepperMultiRecordActions> multiRecordActions();
  public abstract Optional<ParentRecordHandle> parentRecordHandle();
  public abstract Optional<StartSelection> startSelection();
  public abstract boolean skipCheckout();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_StepperStartConfig.Builder();
  }

  /** Single record creation, or a multi-record stepper that opens on a new root record. */
  public static StepperStartConfig forCreate(AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig, Optional<ParentRecordHandle> parentRecordHandle,
      boolean multiRecords) {
    final Builder builder = builder().authoredRecordType(authoredRecordType)
        .masterAuthoringConfig(masterAuthoringConfig).parentRecordHandle(parentRecordHandle).skipCheckout(false);
    if (!multiRecords) {
      return builder.startMode(StepperStartMode.SINGLE_CREATE).build();
    }
    return builder.startMode(StepperStartMode.MULTI_RECORDS)
        .multiRecordActions(Optional.of(multiRecordActions(StepperStartAction.CREATE, ImportMode.CREATE_AND_UPDATE)))
        .build();
  }

  /** Edits the selected records: one record in a single-record stepper, several in a multi-record one. */
  public static StepperStartConfig forEdit(AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig, List<RecordID> records, DataAccessContext dataAccessContext) {
    return forSelection(authoredRecordType, masterAuthoringConfig, records, dataAccessContext,
        StepperStartMode.SINGLE_EDIT, StepperStartAction.EDIT);
  }

  /** Copies the selected records: one record in a single-record stepper, several in a multi-record one. */
  public static StepperStartConfig forCopy(AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig, List<RecordID> records, DataAccessContext dataAccessContext) {
    return forSelection(authoredRecordType, masterAuthoringConfig, records, dataAccessContext,
        StepperStartMode.SINGLE_COPY, StepperStartAction.COPY);
  }

  /** Mass update of the selected records, always in a multi-record stepper. */
  public static StepperStartConfig forMassUpdate(AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig, List<RecordID> records, DataAccessContext dataAccessContext) {
    return builder().startMode(StepperStartMode.MULTI_RECORDS).authoredRecordType(authoredRecordType)
        .masterAuthoringConfig(masterAuthoringConfig)
        .multiRecordActions(Optional.of(multiRecordActions(StepperStartAction.MASS_UPDATE, ImportMode.CREATE_AND_UPDATE)))
        .startSelection(Optional.of(StartSelection.from(records, dataAccessContext))).skipCheckout(false).build();
  }

  /** Import into a multi-record stepper, the root import writing with the given mode. */
  public static StepperStartConfig forImport(AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig, Optional<ParentRecordHandle> parentRecordHandle,
      ImportMode importMode) {
    return builder().startMode(StepperStartMode.MULTI_RECORDS).authoredRecordType(authoredRecordType)
        .masterAuthoringConfig(masterAuthoringConfig).parentRecordHandle(parentRecordHandle)
        .multiRecordActions(Optional.of(multiRecordActions(StepperStartAction.IMPORT, importMode)))
        .skipCheckout(false).build();
  }

  private static StepperStartConfig forSelection(AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig, List<RecordID> records, DataAccessContext dataAccessContext,
      StepperStartMode singleMode, StepperStartAction multiAction) {
    checkState(!records.isEmpty(), "no record selected for %s", multiAction);
    final Builder builder = builder().authoredRecordType(authoredRecordType)
        .masterAuthoringConfig(masterAuthoringConfig)
        .startSelection(Optional.of(StartSelection.from(records, dataAccessContext))).skipCheckout(false);
    if (records.size() == 1) {
      return builder.startMode(singleMode).build();
    }
    return builder.startMode(StepperStartMode.MULTI_RECORDS)
        .multiRecordActions(Optional.of(multiRecordActions(multiAction, ImportMode.CREATE_AND_UPDATE))).build();
  }

  /** Every root action but delete, as the multi-record user task steppers offer them. */
  private static StepperMultiRecordActions multiRecordActions(StepperStartAction startAction, ImportMode importMode) {
    return StepperMultiRecordActions.builder().startAction(startAction)
        .rootActionSet(StepperRootActionSet.builder().enableRootCreate(true).enableRootEdit(true)
            .enableRootRemove(true).enableRootDelete(false).enableRootCopy(true).enableRootMassUpdate(true)
            .enableRootImport(true).rootImportMode(importMode).enableRootExport(true).build())
        .build();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder startMode(StepperStartMode startMode);
    public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);
    public abstract Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig);
    public abstract Builder multiRecordActions(Optional<StepperMultiRecordActions> multiRecordActions);
    public abstract Builder parentRecordHandle(Optional<ParentRecordHandle> parentRecordHandle);
    public abstract Builder startSelection(Optional<StartSelection> startSelection);
    public abstract Builder skipCheckout(boolean skipCheckout);
    abstract StepperStartConfig _build();

    /** Multi-record steppers need their actions; single edits and copies need their selection. */
    public StepperStartConfig build() {
      final StepperStartConfig config = _build();
      checkState(config.startMode() != StepperStartMode.MULTI_RECORDS || config.multiRecordActions().isPresent(),
          "multiRecordActions must be present for %s start mode", config.startMode());
      checkState((config.startMode() != StepperStartMode.SINGLE_EDIT && config.startMode() != StepperStartMode.SINGLE_COPY)
          || config.startSelection().isPresent(), "startSelection must be present for %s start mode", config.startMode());
      return config;
    }
  }
}
