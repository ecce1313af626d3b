/*
 * Declares three factory methods that each build a DupsOperation from a data location, load id,
 * entity name and performer string. The other methods take such an operation back, with its data
 * location, to accept or reject suggestions, add or move records, merge golden records, confirm,
 * revert or remove it, or mark the start and finish of a modification. The interface holds no
 * state, so any shared state or required call order lies with implementations.
 */
package com.drarara.mdm.datahub.dups.operation;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.SuggestionId;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Every method is scoped by a data location name, and operations are passed as DupsOperation
 * values.
 */
public interface DupsOperationService {

    /**
     * Builds an operation tied to one suggestion; the same SuggestionId type is later passed to
     * acceptSuggestionOperation, rejectSuggestionOperation and startModify.
     */
    DupsOperation createReviewSuggestionOperation(DataLocationName dataLocationName, LoadId loadId,
            EntityName entityName, SuggestionId suggestionId, String performer);

    /**
     * Takes a ConditionalRecordIDList rather than a single id, unlike the other two factory
     * methods.
     */
    DupsOperation createMergeOrSplitOperation(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
            ConditionalRecordIDList conditionRecordIDList, String performer);

    /**
     * Builds an operation around one RecordID.
     */
    DupsOperation createReviewAndConfirmOperation(DataLocationName dataLocationName, LoadId loadId,
            EntityName entityName, RecordID recordID, String performer);

    /**
     * An empty masterRecordId means no master record is specified.
     */
    void acceptSuggestionOperation(DataLocationName dataLocationName, DupsOperation operation, SuggestionId suggestionId,
            Optional<RecordID> masterRecordId);

    void rejectSuggestionOperation(DataLocationName dataLocationName, DupsOperation operation,
            SuggestionId suggestionId);

    void revertOperation(DataLocationName dataLocationName, DupsOperation operation);

    /**
     * Takes a Set, so each record id appears at most once per call.
     */
    void addRecordsToOperation(DataLocationName dataLocationName, DupsOperation operation, Set<RecordID> recordIds);

    void removeOperation(DataLocationName dataLocationName, DupsOperation operation);

    void confirmOperation(DataLocationName dataLocationName, DupsOperation operation);

    /**
     * suggestionId may be null.
     */
    void startModify(DataLocationName dataLocationName, DupsOperation operation, @Nullable SuggestionId suggestionId);

    /**
     * Has no suggestion parameter, unlike startModify.
     */
    void finishModify(DataLocationName dataLocationName, DupsOperation operation);

    /**
     * An empty targetMasterId means no target master record is specified.
     */
    void moveMasterRecords(DataLocationName dataLocationName, DupsOperation operation, Set<RecordID> recordIDSet,
            Optional<RecordID> targetMasterId);

    /**
     * Unlike moveMasterRecords, the target golden record is required here.
     */
    void mergeGoldenRecords(DataLocationName dataLocationName, DupsOperation operation, Set<RecordID> sourceMasterIds,
            RecordID goldenId);
}
