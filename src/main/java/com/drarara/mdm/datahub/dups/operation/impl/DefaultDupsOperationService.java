/*
 * Coordinates duplicate-handling operations on fuzzy-matched entities. Each create method checks
 * its arguments and checks that the entity's GD view is fuzzy matched. It then stores a new
 * DupsOperation of a fixed type through the repository and checks out records in the dups
 * management service, tagged with the new operation's id. The lifecycle methods take an existing
 * operation and require its matching can… guard to pass. They delegate the record work to the
 * management service and then, in most cases, store a copy of the operation carrying a new status.
 * Incoming RecordID values are converted to fuzzy-matched golden ids (GD view) or master ids (MD
 * view) through a conversion helper built from the location's data model on each call.
 */
package com.drarara.mdm.datahub.dups.operation.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.mgmt.DupsMgmtService;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.datahub.dups.operation.DupsOperationRepository;
import com.drarara.mdm.datahub.dups.operation.DupsOperationService;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps no state besides the three collaborators fixed at construction, so every call reads the
 * data model afresh for its data location.
 */
public class DefaultDupsOperationService implements DupsOperationService {

    private final DupsMgmtService dupsMgmtService;
    private final DupsOperationRepository dupsOperationRepository;
    private final DataAccessModelProvider dataAccessModelProvider;

    public DefaultDupsOperationService(final DataAccessModelProvider dataAccessModelProvider, final DupsOperationRepository dupsOperationRepository,
            final DupsMgmtService dupsMgmtService) {
        // A null collaborator fails here with NullPointerException, which lets every later method
        // use the fields without checking them.
        this.dupsOperationRepository = checkNotNull(dupsOperationRepository);
        this.dupsMgmtService = checkNotNull(dupsMgmtService);
        this.dataAccessModelProvider = checkNotNull(dataAccessModelProvider);
    }

    @Override
    public DupsOperation createReviewSuggestionOperation(final DataLocationName dlocName, final LoadId loadId, final EntityName entityName,
            final SuggestionId suggestionId, final String performerName) {

        checkNotNull(dlocName);
        checkNotNull(loadId);
        checkNotNull(entityName);
        checkNotNull(suggestionId);
        checkNotNull(performerName);
        // A non-fuzzy-matched entity throws IllegalArgumentException before anything is stored or
        // checked out.
        this.checkEntityIsFuzzyMatched(dlocName, entityName);

        // The operation is stored first because its generated id tags the checkout. If the
        // checkout then throws, nothing in this method removes the stored operation.
        final DupsOperation dupsOp = this.dupsOperationRepository.createDupsOperation(dlocName, loadId, entityName,
                DupsOperation.OperationType.SUGGESTION_REVIEW, performerName);
        this.dupsMgmtService.checkoutBySuggestion(dlocName, loadId, entityName, suggestionId, Optional.of(dupsOp.getId()));

        return dupsOp;
    }

    /**
     * Same flow as the suggestion review, but with type MERGE_OR_SPLIT and a checkout of the
     * golden records selected by the conditional list.
     */
    @Override
    public DupsOperation createMergeOrSplitOperation(final DataLocationName dlocName, final LoadId loadId, final EntityName entityName,
            final ConditionalRecordIDList goldenRecords, final String performerName) {

        checkNotNull(dlocName);
        checkNotNull(loadId);
        checkNotNull(entityName);
        checkNotNull(goldenRecords);
        checkNotNull(performerName);
        this.checkEntityIsFuzzyMatched(dlocName, entityName);

        final DupsOperation dupsOp = this.dupsOperationRepository.createDupsOperation(dlocName, loadId, entityName,
                DupsOperation.OperationType.MERGE_OR_SPLIT, performerName);
        this.dupsMgmtService.checkoutByGoldenRecords(dlocName, loadId, entityName, goldenRecords, Optional.of(dupsOp.getId()));

        return dupsOp;
    }

    @Override
    public DupsOperation createReviewAndConfirmOperation(final DataLocationName dlocName, final LoadId loadId, final EntityName entityName,
            final RecordID goldenRecordID, final String performerName) {

        checkNotNull(dlocName);
        checkNotNull(loadId);
        checkNotNull(entityName);
        checkNotNull(goldenRecordID);
        checkNotNull(performerName);
        this.checkEntityIsFuzzyMatched(dlocName, entityName);

        final DupsOperation dupsOperation = this.dupsOperationRepository.createDupsOperation(dlocName, loadId, entityName,
                DupsOperation.OperationType.REVIEW_AND_CONFIRM, performerName);
        // The single id is converted through the GD view and cast to FuzzyMatchedGoldenRecordId. A
        // converted id of another type throws ClassCastException, and by then the operation is
        // already stored.
        RecordId recordId = this.newConversionHelper(dlocName).toDataHubCoreRecordId(entityName, DataAccessViewType.GD, goldenRecordID);
        this.dupsMgmtService.checkoutByGoldenRecords(dlocName, loadId, entityName, ImmutableSet.of((FuzzyMatchedGoldenRecordId) recordId),
                Optional.of(dupsOperation.getId()));

        return dupsOperation;
    }

    @Override
    public void acceptSuggestionOperation(final DataLocationName dlocName, final DupsOperation dupsOp, final SuggestionId suggestionId,
            final Optional<RecordID> survivingGoldenId) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkNotNull(suggestionId);
        checkNotNull(survivingGoldenId);
        // The operation's own state decides whether acceptance is allowed. A refusal throws
        // IllegalArgumentException naming its type and status, before anything changes.
        checkArgument(dupsOp.canAcceptSuggestion(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(),
                dupsOp.getStatus());

        // survivingGoldenId must be a non-null Optional. An empty one is passed on as empty, and a
        // present one is converted through the GD view first.
        this.dupsMgmtService.acceptSuggestion(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), suggestionId,
                survivingGoldenId.map(id -> (FuzzyMatchedGoldenRecordId) this.newConversionHelper(dlocName).toDataHubCoreRecordId(
                        dupsOp.getEntityName(), DataAccessViewType.GD, id)));
        // The status is written only after the management service returns, so an exception there
        // leaves the stored status as it was.
        this.dupsOperationRepository.updateDupsOperation(dlocName,
                dupsOp.withStatus(DupsOperation.OperationStatus.SUGGESTION_ACCEPTED));
    }

    @Override
    public void rejectSuggestionOperation(final DataLocationName dlocName, final DupsOperation dupsOp, final SuggestionId suggestionId) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkNotNull(suggestionId);
        checkArgument(dupsOp.canRejectSuggestion(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(),
                dupsOp.getStatus());

        // Same order as acceptance: the suggestion is rejected first, and only then is
        // SUGGESTION_REJECTED stored.
        this.dupsMgmtService.rejectSuggestion(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), suggestionId);
        this.dupsOperationRepository.updateDupsOperation(dlocName,
                dupsOp.withStatus(DupsOperation.OperationStatus.SUGGESTION_REJECTED));
    }

    @Override
    public void startModify(final DataLocationName dlocName, final DupsOperation dupsOp, final SuggestionId suggestionId) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkArgument(dupsOp.canStartModify(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // Unlike the other suggestion methods, suggestionId may be null here. When it is present,
        // the suggestion is rejected before the operation moves to IN_PROGRESS.
        if (suggestionId != null) {
            this.dupsMgmtService.rejectSuggestion(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), suggestionId);
        }
        this.dupsOperationRepository.updateDupsOperation(dlocName, dupsOp.withStatus(DupsOperation.OperationStatus.IN_PROGRESS));
    }

    @Override
    public void finishModify(final DataLocationName dlocName, final DupsOperation dupsOp) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkArgument(dupsOp.canFinishModify(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // Confirms the master records whose DupsOperationID matches this operation and stores
        // MODIFIED. confirmOperation does the same record work but stores CONFIRMED.
        this.dupsMgmtService.confirmMasterRecords(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), createOperationIdCondition(dupsOp));
        this.dupsOperationRepository.updateDupsOperation(dlocName, dupsOp.withStatus(DupsOperation.OperationStatus.MODIFIED));
    }

    @Override
    public void revertOperation(final DataLocationName dlocName, final DupsOperation dupsOp) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkArgument(dupsOp.canRevert(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // Records tagged with the operation id are reverted for every type of operation.
        this.dupsMgmtService.revertToOriginal(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), createOperationIdCondition(dupsOp));
        if (dupsOp.getType() != DupsOperation.OperationType.MERGE_OR_SPLIT) {
            this.dupsOperationRepository.updateDupsOperation(dlocName, dupsOp.withStatus(DupsOperation.OperationStatus.TODO));
        }
    }

    @Override
    public void addRecordsToOperation(final DataLocationName dlocName, final DupsOperation dupsOp, final Set<RecordID> records) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkArgument(dupsOp.canAddRecords(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // Each id is converted through the GD view with a newly built helper. Equal converted ids
        // collapse into one entry of the set.
        final Set<FuzzyMatchedGoldenRecordId> recordIds = records.stream()
                .map(recordId -> (FuzzyMatchedGoldenRecordId) this.newConversionHelper(dlocName).toDataHubCoreRecordId(dupsOp.getEntityName(),
                        DataAccessViewType.GD, recordId))
                .collect(Collectors.toSet());
        // Adds the records to the existing operation by checking them out under its id; the
        // operation's status is not changed.
        this.dupsMgmtService.checkoutByGoldenRecords(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), recordIds,
                Optional.of(dupsOp.getId()));
    }

    @Override
    public void removeOperation(final DataLocationName dlocName, final DupsOperation dupsOp) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkArgument(dupsOp.canRemoveOperation(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // Records tagged with the operation are removed from the load before the operation itself
        // is deleted from the repository.
        this.dupsMgmtService.removeFromLoad(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(), createOperationIdCondition(dupsOp));
        this.dupsOperationRepository.removeDupsOperation(dlocName, dupsOp);
    }

    @Override
    public void confirmOperation(final DataLocationName dataLocationName, final DupsOperation operation) {
        checkNotNull(dataLocationName);
        checkNotNull(operation);
        checkArgument(operation.canConfirm(), "action forbidden on operation (type: %s, status: %s)", operation.getType(), operation.getStatus());

        final FilterCondition masterRecordsCondition = createOperationIdCondition(operation);
        this.dupsMgmtService.confirmMasterRecords(dataLocationName, operation.getLoadId(), operation.getEntityName(), masterRecordsCondition);
        this.dupsOperationRepository.updateDupsOperation(dataLocationName, operation.withStatus(DupsOperation.OperationStatus.CONFIRMED));
    }

    @Override
    public void moveMasterRecords(final DataLocationName dlocName, final DupsOperation dupsOp, final Set<RecordID> masterRecords,
            final Optional<RecordID> goldenRecord) {

        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkNotNull(masterRecords);
        checkNotNull(goldenRecord);
        // Moving masters needs the operation to be modifiable and leaves its status unchanged.
        checkArgument(dupsOp.canModify(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // Master ids are converted through the MD view and the optional target golden through the
        // GD view. An empty goldenRecord reaches the management service as an empty Optional.
        this.dupsMgmtService.moveMastersToGolden(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(),
                masterRecords.stream()
                        .map(id -> (FuzzyMatchedMasterRecordId) this.newConversionHelper(dlocName).toDataHubCoreRecordId(dupsOp.getEntityName(),
                                DataAccessViewType.MD, id))
                        .collect(Collectors.toSet()),
                goldenRecord.map(id -> (FuzzyMatchedGoldenRecordId) this.newConversionHelper(dlocName).toDataHubCoreRecordId(dupsOp.getEntityName(),
                        DataAccessViewType.GD, id)));
    }

    @Override
    public void mergeGoldenRecords(final DataLocationName dlocName, final DupsOperation dupsOp, final Set<RecordID> goldenRecords,
            final RecordID survivingGolden) {
        checkNotNull(dlocName);
        checkNotNull(dupsOp);
        checkNotNull(goldenRecords);
        checkNotNull(survivingGolden);
        checkArgument(dupsOp.canModify(), "action forbidden on operation (type: %s, status: %s)", dupsOp.getType(), dupsOp.getStatus());

        // All golden ids and the surviving golden are converted through the GD view. This method
        // does not check whether the surviving id is one of goldenRecords.
        this.dupsMgmtService.mergeGoldenRecords(dlocName, dupsOp.getLoadId(), dupsOp.getEntityName(),
                goldenRecords.stream()
                        .map(id -> (FuzzyMatchedGoldenRecordId) this.newConversionHelper(dlocName).toDataHubCoreRecordId(dupsOp.getEntityName(),
                                DataAccessViewType.GD, id))
                        .collect(Collectors.toSet()),
                (FuzzyMatchedGoldenRecordId) this.newConversionHelper(dlocName).toDataHubCoreRecordId(dupsOp.getEntityName(), DataAccessViewType.GD,
                        survivingGolden));
    }

    private FilterCondition createOperationIdCondition(final DupsOperation dupsOp) {
        checkNotNull(dupsOp);
        // Builds a parameterised filter with the operation id bound as a long. For an operation id
        // of 42, the filter selects rows whose DupsOperationID is 42.
        return FilterCondition.from("DupsOperationID= :OP_ID", ImmutableMap.of("OP_ID", TypedData.createLong(dupsOp.getId().longValue())));
    }

    /**
     * Looks up the entity's GD view in the location's data model and requires the entity behind it
     * to be flagged as fuzzy matched.
     */
    private void checkEntityIsFuzzyMatched(final DataLocationName dlocName, final EntityName entityName) {
        final IDataAccessModel model = this.dataAccessModelProvider.getDataModel(dlocName);
        final IView view = model.getView(entityName, DataAccessViewType.GD);
        checkArgument(view.getEntity().isFuzzyMatched(), "entityName must be the name of FuzzyMatched entity");
    }

    private RecordIdConversionHelper newConversionHelper(final DataLocationName dataLocationName) {
        // A new helper over the current data model is built on every call rather than kept in a
        // field.
        return new RecordIdConversionHelper(this.dataAccessModelProvider.getDataModel(dataLocationName));
    }
}
