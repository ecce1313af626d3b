package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Picks records for a many-to-many creation format.
 *
 * Callbacks methods get a {@link StepperInstance} to give context on where to find the picked values.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface ManyToManyCreationPicker {
    /**
     * @return a page of candidate records that can be selected.
     */
    DataPage<DataRow> listCandidateRefs(
            StepperInstance stepperInstance,
            int offset,
            int limit,
            String candidateRefTableAlias,
            @Nullable final SearchFilter searchFilter
    );

    /**
     * Every parameter and return value is non-null by the interface default, except the search
     * filter, which may be null.
     */
    long countCandidateRefs(StepperInstance stepperInstance, String candidateRefTableAlias, @Nullable final SearchFilter searchFilter);

    long countSelectedRecords(StepperInstance stepperInstance, RecordSelection recordSelection, @Nullable final SearchFilter searchFilter);

    /**
     * Takes no stepper instance or filter, so the limit cannot vary with either.
     */
    long selectionLimit();

    /**
     * Returns a list that is never null, by the interface-wide non-null default.
     */
    List<RecordID> listSelectedRecordIds(StepperInstance stepperInstance, String candidateRefTableAlias, RecordSelection recordSelection, @Nullable SearchFilter searchFilter);
}
