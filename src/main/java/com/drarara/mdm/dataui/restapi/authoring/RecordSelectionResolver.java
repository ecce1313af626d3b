/*
 * Turns a RecordSelection from the client into the concrete list of RecordIDs it stands for. An
 * explicit selection is copied as is, while an ALL_MINUS selection is expanded by reading every
 * child record ID of the stepper's current step inside a transaction and dropping the listed ones.
 * The transaction manager is either passed in directly or chosen for the stepper instance's data
 * location.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class RecordSelectionResolver {

    private final StepperInstance stepperInstance;
    private final StepperDataService stepperDataService;
    private final PlatformTransactionManager transactionManager;

    public RecordSelectionResolver(final StepperInstance stepperInstance,
            final StepperDataService stepperDataService,
            final PlatformTransactionManager transactionManager) {
        this.stepperInstance = checkNotNull(stepperInstance);
        this.stepperDataService = checkNotNull(stepperDataService);
        this.transactionManager = checkNotNull(transactionManager);
    }

    /**
     * Picks the transaction manager for the stepper instance's data location, so the ALL_MINUS
     * query runs against that location.
     */
    public RecordSelectionResolver(final StepperInstance stepperInstance,
            final StepperDataService stepperDataService,
            final DataLocationTransactionManagerProvider transactionManagerProvider) {
        this(stepperInstance, stepperDataService, transactionManagerProvider.getTransactionManager(stepperInstance.getDataLocationName()));
    }

    public List<RecordID> resolve(RecordSelection recordSelection) {
        checkNotNull(recordSelection);

        // Emptiness is checked before the mode, so an empty selection returns an empty list
        // whatever its mode.
        if (recordSelection.isEmptySelection()) {
            return Collections.emptyList();
        } else if (recordSelection.getSelectionMode() == RecordSelection.SelectionMode.ALL_MINUS) {
            // the selected records are the ones to exclude from the whole step
            return fetchAllRecordIdsFromCurrentCollectionStep(recordSelection.getRecords());
        } else {
            // Explicit mode yields the listed IDs themselves, copied into an immutable list in the
            // set's iteration order.
            return ImmutableList.copyOf(recordSelection.getRecords());
        }
    }

    /**
     * Worked case: current step children [A, B, C, D] with the excluded set {B, D} give [A, C],
     * kept in the order the data service returns them.
     */
    private List<RecordID> fetchAllRecordIdsFromCurrentCollectionStep(final Set<RecordID> recordIds) {
        checkNotNull(recordIds);

        // The read runs through a TransactionTemplate; execute returns the lambda's result, and a
        // runtime exception from the query rolls the transaction back and propagates to the
        // caller.
        final TransactionTemplate tt = new TransactionTemplate(this.transactionManager);
        return tt.execute(s -> this.stepperDataService.getCurrentStepChildrenRecordIds(this.stepperInstance, false)
                .stream()
                .filter(recordID -> !recordIds.contains(recordID))
                .collect(GuavaCollectors.toImmutableList()));
    }

}
