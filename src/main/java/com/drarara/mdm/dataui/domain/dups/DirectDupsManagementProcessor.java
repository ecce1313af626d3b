package com.drarara.mdm.dataui.domain.dups;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;

import java.util.Optional;
import java.util.Set;

/**
 * Works on a DirectDupsManagementInstance. Most methods act on its current operation and declare
 * NoCurrentOperationException for when none is set.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectDupsManagementProcessor {

  long countSuggestionsForGoldenRecords(DataAccessContext dataAccessContext, FilterCondition filterCondition);

  /**
   * The instance constructor refuses an empty operation list, so every instance returned here
   * holds at least one operation id. Callers must handle NoOperationException.
   */
  DirectDupsManagementInstance startDirectDupsManagement(DataLocationName dataLocationName,
                                                         ApplicationName applicationName,
                                                         String ownerName,
                                                         DirectDupsManagementStartConfig startConfig,
                                                         boolean waitDialogEnabled) throws NoOperationException;

  /**
   * Get current operation.
   *
   * @param instance instance for which current operation is requested.
   *
   * @return current Operation
   * @throws NoCurrentOperationException if there is no current operation.
   */
  Optional<DupsOperation> getCurrentOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  /**
   * Get the data associated to the current operation.
   *
   * @param instance instance for which current operation data is requested.
   *
   * @return current Operation data.
   * @throws NoCurrentOperationException if no data is present (eg no current operation)
   */
  DupsData getCurrentOperationData(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  /**
   * Computes if this instance can go to next operation.
   *
   * @param instance instance for which next op possibility is requested.
   *
   * @return if step can be completed
   *
   * @throws NoCurrentOperationException If there's an error
   */
  boolean canGoToNextOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  /**
   * Navigate to the next operation.
   *
   * @param instance instance whose current operation should move to the next one
   *
   * @throws NoCurrentOperationException If there's an error
   */
  void goToNextOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;


  /**
   * Computes if this instance can go to prev operation.
   *
   * @param instance instance for which previous op possibility is requested.
   *
   * @return if step can be completed
   *
   * @throws NoCurrentOperationException If there's an error
   */
  boolean canGoToPreviousOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  /**
   * Navigate to the previous operation.
   *
   * @param instance instance whose current operation should move back to the previous one
   *
   * @throws NoCurrentOperationException If there's an error
   */
  void goToPreviousOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  /**
   * Each action from here on is paired with a can* query taking the same instance. Except for the
   * discard and finish pairs, both the query and the action declare NoCurrentOperationException.
   */
  boolean canStartModify(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void startModify(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  boolean canFinishModify(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void finishModify(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  boolean canRevert(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void revert(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  boolean canAcceptSuggestion(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void acceptSuggestion(DirectDupsManagementInstance instance, Optional<RecordID> goldenId) throws NoCurrentOperationException;

  boolean canRejectSuggestion(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void rejectSuggestion(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  boolean canConfirmOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void confirmOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  boolean canAddRecords(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void addRecords(DirectDupsManagementInstance instance, Set<RecordID> refs) throws NoCurrentOperationException;

  boolean canRemoveOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void removeOperation(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  boolean canModify(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  /**
   * The master ids are passed as a Set, so duplicates collapse before the call.
   */
  void moveMastersToGolden(DirectDupsManagementInstance instance, Set<RecordID> mastersToMoveIds, RecordID goldenRefAsRecordID) throws NoCurrentOperationException;

  void moveMastersToNewGolden(DirectDupsManagementInstance instance, Set<RecordID> mastersToMoveIds) throws NoCurrentOperationException;

  void mergeGolden(DirectDupsManagementInstance instance, Set<RecordID> mastersOfGoldenToMerge, RecordID goldenId) throws NoCurrentOperationException;

  boolean canStartEditGoldenRecord(DirectDupsManagementInstance instance) throws NoCurrentOperationException;

  void startEditGoldenRecord(DirectDupsManagementInstance instance, RecordID goldenRecordIdToEdit) throws NoCurrentOperationException;

  /**
   * canDiscard, discard, canFinish and finish declare no NoCurrentOperationException, so callers
   * need not handle it for these.
   */
  boolean canDiscard(DirectDupsManagementInstance instance);

  void discard(DirectDupsManagementInstance instance);

  boolean canFinish(DirectDupsManagementInstance instance);

  /**
   * Save all changes of this instance.
   *
   * @param instance instance to finish.
   */
  void finish(DirectDupsManagementInstance instance);

}
