package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Builds the StepperStartConfig for each way the stepper is opened: authoring actions, duplicate
 * management, legacy workflow transitions and workflow user tasks. The parent record handle
 * service is its only state.
 */
public class StepperStartConfigProvider {
    private final StepperParentRecordHandleService parentRecordHandleService;

	public StepperStartConfigProvider(
	        StepperParentRecordHandleService parentRecordHandleService
    ) {
        this.parentRecordHandleService = checkNotNull(parentRecordHandleService);
	}

	/**
	 * Maps an authoring action to its start config. Every argument must be non-null. Create and
	 * import carry the parent record handle, while edit, copy and mass update take the authored
	 * records and data access context from the context. An authoring type with no case below
	 * throws IllegalArgumentException.
	 */
	public StepperStartConfig fromAuthoringContext(AuthoringType authoringType,
												   AuthoredRecordType authoredRecordType,
												   Optional<MasterAuthoringConfig> masterAuthoringConfig,
												   AuthoringContext context) {
		checkNotNull(authoringType);
		checkNotNull(authoredRecordType);
		checkNotNull(masterAuthoringConfig);
		checkNotNull(context);

		// The handle service is called only when the context holds a parent handle, so it never
		// receives null. No parent gives Optional.empty().
		Optional<ParentRecordHandle> parentRecordHandle = context.getParentRecordHandle() == null ?
                Optional.empty() : Optional.of(
                        this.parentRecordHandleService.adaptToStepperDataAccessContext(
                                authoredRecordType, context.getParentRecordHandle()));

		// The two create types differ only in the last forCreate flag (false for single, true for
		// multi). The three import types differ only in the ImportMode passed.
		switch (authoringType) {
			case CREATE_SINGLE:
				return StepperStartConfig.forCreate(authoredRecordType, masterAuthoringConfig, parentRecordHandle, false);
			case CREATE_MULTI:
				return StepperStartConfig.forCreate(authoredRecordType, masterAuthoringConfig, parentRecordHandle, true);
			case EDIT:
				return StepperStartConfig.forEdit(authoredRecordType, masterAuthoringConfig, context.getAuthoredRecords(), context.getDataAccessContext());
			case IMPORT:
                return StepperStartConfig.forImport(authoredRecordType, masterAuthoringConfig, parentRecordHandle, ImportMode.CREATE_AND_UPDATE);
            case IMPORT_UPDATE:
                return StepperStartConfig.forImport(authoredRecordType, masterAuthoringConfig, parentRecordHandle, ImportMode.UPDATE_ONLY);
            case IMPORT_CREATE:
                return StepperStartConfig.forImport(authoredRecordType, masterAuthoringConfig, parentRecordHandle, ImportMode.CREATE_ONLY);
            case COPY:
			    return StepperStartConfig.forCopy(authoredRecordType, masterAuthoringConfig, context.getAuthoredRecords(), context.getDataAccessContext());
            case MASS_UPDATE:
                return StepperStartConfig.forMassUpdate(authoredRecordType, masterAuthoringConfig, context.getAuthoredRecords(), context.getDataAccessContext());

			default:
				throw new IllegalArgumentException(authoringType + ": un-implemented authoring type");
		}
	}

	/**
	 * Starts a single-record edit of one golden record for duplicate management. The record is
	 * read through the SA4L view, with no master authoring config, and checkout is skipped.
	 */
	public StepperStartConfig forDupsManagement(
			DataLocationName dataLocationName,
			EntityName entityName,
			RecordID saRecordId
	){
		checkNotNull(dataLocationName);
		checkNotNull(entityName);
		checkNotNull(saRecordId);

		DataAccessContext context = DataAccessContext.getContext(
				dataLocationName,
				entityName,
				DataAccessViewType.SA4L
		);

		return StepperStartConfig.builder()
				.startMode(StepperStartMode.SINGLE_EDIT)
				.authoredRecordType(AuthoredRecordType.GOLDEN)
				.masterAuthoringConfig(Optional.empty())
				.startSelection(Optional.of(StepperStartConfig.StartSelection.from(Collections.singletonList(saRecordId), context)))
				.skipCheckout(true)
				.build();
	}

	/**
	 * Legacy workflow transitions always author golden records through the SA4L view, with no
	 * parent record handle and checkout skipped.
	 */
	public StepperStartConfig forLegacyWorkflowTransition(
			final DataLocationName dataLocationName,
			final EntityName entityName,
			final StepperStartMode stepperStartMode,
			Optional<StepperMultiRecordActions> multiRecordActions,
			Optional<List<RecordID>> saRecords
	) {
		// If multi-record actions start with EDIT, saRecords must be present or an
		// IllegalStateException is thrown. An empty list then switches the start action to
		// DISPLAY_ROOT and clears the selection, so all records are shown. With any other start
		// action, or no actions, saRecords may be absent.
		final DataAccessContext context = DataAccessContext.getContext(
				dataLocationName,
				entityName,
				DataAccessViewType.SA4L
		);

		// Handle (multi-records) edition mode when no records are selected (i.e. all records)
        if (multiRecordActions.isPresent()
                && multiRecordActions.get().startAction() == StepperStartConfig.StepperStartAction.EDIT
                && saRecords.orElseThrow(() -> new IllegalStateException("Edit mode should have a (maybe empty) selection!")).isEmpty()
        ) {
            // Set "root" action start mode
            multiRecordActions = multiRecordActions.map(it -> it.toBuilder()
                    .startAction(StepperStartConfig.StepperStartAction.DISPLAY_ROOT)
                    .build()
            );
            // Reset start selection to empty to get all records
            saRecords = Optional.empty();
        }

		// An absent saRecords gives no start selection, rather than an empty one.
		return StepperStartConfig.builder()
				.startMode(stepperStartMode)
				.authoredRecordType(AuthoredRecordType.GOLDEN)
				.multiRecordActions(multiRecordActions)
				.startSelection(saRecords.map(recordIDs -> StepperStartConfig.StartSelection.from(recordIDs, context)))
				.parentRecordHandle(Optional.empty())
				.skipCheckout(true)
				.build();
	}

    /**
     * Create a stepper start config from a user task that needs to create a single record.
     * @param authoredRecordType The authored record type (master or golden).
     * @param masterAuthoringConfig The master authoring configuration, or {@code null}.
     * @param parentRecordHandle Parent record already checked-out; the records are authored as child of this parent.
     * @return A stepper start config to perform the user task using the stepper.
     */
	public StepperStartConfig forCreateSingleRecordWorkflowUserTask(
			final AuthoredRecordType authoredRecordType,
			final @Nullable MasterAuthoringConfig masterAuthoringConfig,
			final @Nullable ParentRecordHandle parentRecordHandle
	){
		// A null master config or parent handle becomes an empty Optional. No start selection is
		// set for a create.
		return StepperStartConfig.builder()
				.startMode(StepperStartMode.SINGLE_CREATE)
				.authoredRecordType(authoredRecordType)
				.masterAuthoringConfig(Optional.ofNullable(masterAuthoringConfig))
				.parentRecordHandle(Optional.ofNullable(parentRecordHandle))
				.skipCheckout(true)
				.build();
	}

    /**
     * Create a stepper start config from a user task that needs to modify a single record.
     * @param dataAccessContext The data access context to be used to load records to the start selection.
     * @param authoredRecordType The authored record type (master or golden).
     * @param masterAuthoringConfig The master authoring configuration, or {@code null}.
     * @param recordIds The record identifiers to be loaded to the start selection.
     * @return A stepper start config to perform the user task using the stepper.
     */
	public StepperStartConfig forEditSingleRecordWorkflowUserTask(
            final DataAccessContext dataAccessContext,
			final AuthoredRecordType authoredRecordType,
			final @Nullable MasterAuthoringConfig masterAuthoringConfig,
			final List<RecordID> recordIds
	){
		// All given record IDs form the start selection, read through the given context. No parent
		// record handle is set.
		return StepperStartConfig.builder()
				.startMode(StepperStartMode.SINGLE_EDIT)
				.authoredRecordType(authoredRecordType)
				.masterAuthoringConfig(Optional.ofNullable(masterAuthoringConfig))
                .startSelection(Optional.of(StepperStartConfig.StartSelection.from(recordIds, dataAccessContext)))
				.skipCheckout(true)
				.build();
	}

    /**
     * Create a stepper start config from a user task that needs to create a collection of (i.e. multiple) records.
     * @param authoredRecordType The authored record type (master or golden).
     * @param masterAuthoringConfig The master authoring configuration, or {@code null}.
     * @param parentRecordHandle Parent record already checked-out; the records are authored as child of this parent.
     * @return A stepper start config to allow the user to create a collection of records.
     */
	public StepperStartConfig forCreateMultiRecordWorkflowUserTask(
			final AuthoredRecordType authoredRecordType,
			final @Nullable MasterAuthoringConfig masterAuthoringConfig,
			final @Nullable ParentRecordHandle parentRecordHandle
	){
        // Opens on the root list with every root action enabled except delete. Root import both
        // creates and updates. This action set is the same as in
        // forEditMultiRecordWorkflowUserTask.
        return StepperStartConfig.builder()
                .startMode(StepperStartMode.MULTI_RECORDS)
                .authoredRecordType(authoredRecordType)
                .masterAuthoringConfig(Optional.ofNullable(masterAuthoringConfig))
                .parentRecordHandle(Optional.ofNullable(parentRecordHandle))
                .multiRecordActions(Optional.of(StepperMultiRecordActions.builder()
                        .startAction(StepperStartConfig.StepperStartAction.DISPLAY_ROOT)
                        .rootActionSet(StepperRootActionSet.builder()
                                .enableRootCreate(true)
                                .enableRootEdit(true)
                                .enableRootRemove(true)
                                .enableRootDelete(false)
                                .enableRootCopy(true)
                                .enableRootMassUpdate(true)
                                .enableRootImport(true)
                                .rootImportMode(ImportMode.CREATE_AND_UPDATE)
                                .enableRootExport(true)
                                .build())
                        .build()))
                .skipCheckout(true)
                .build();
	}

    /**
     * Create a stepper start config from a user task that needs to modify a collection of (i.e. multiple) records.
     * @param dataAccessContext The data access context to be used to load records to the start selection.
     * @param authoredRecordType The authored record type (master or golden).
     * @param masterAuthoringConfig The master authoring configuration, or {@code null}.
     * @param recordIds The record identifiers to be loaded to the start selection.
     * @return A stepper start config to allow the user edit the given records.
     */
	public StepperStartConfig forEditMultiRecordWorkflowUserTask(
            final DataAccessContext dataAccessContext,
			final AuthoredRecordType authoredRecordType,
			final @Nullable MasterAuthoringConfig masterAuthoringConfig,
			final List<RecordID> recordIds
    ){
        // Uses the same root action set as the create variant, adds a start selection of the given
        // records, and sets no parent handle.
        return StepperStartConfig.builder()
                .startMode(StepperStartMode.MULTI_RECORDS)
                .authoredRecordType(authoredRecordType)
                .masterAuthoringConfig(Optional.ofNullable(masterAuthoringConfig))
                .multiRecordActions(Optional.of(StepperMultiRecordActions.builder()
                        .startAction(StepperStartConfig.StepperStartAction.DISPLAY_ROOT)
                        .rootActionSet(StepperRootActionSet.builder()
                                .enableRootCreate(true)
                                .enableRootEdit(true)
                                .enableRootRemove(true)
                                .enableRootDelete(false)
                                .enableRootCopy(true)
                                .enableRootMassUpdate(true)
                                .enableRootImport(true)
                                .rootImportMode(ImportMode.CREATE_AND_UPDATE)
                                .enableRootExport(true)
                                .build())
                        .build()))
                .startSelection(Optional.of(StepperStartConfig.StartSelection.from(recordIds, dataAccessContext)))
                .skipCheckout(true)
                .build();
	}

}
