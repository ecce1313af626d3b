/*
 * Turns the domain results of persist, mass update, delete and combined delete-plus-persist
 * operations into the `PersistResult` and `LoadInfo` objects returned by the REST API. Persisted
 * and deleted records are first grouped by entity name. Per-entity summaries are then counted from
 * those groups, and the `summary` and `records` flags of a `PersistResultType` decide which of the
 * two parts reach the result. Load information is copied field by field, with integration job and
 * current task durations measured against the current time while the job has no completion date.
 * Potential matches are reduced to their ID columns, which come from the data model service for
 * this bridge's data location, the record's entity and the match's view type.
 */
package com.drarara.mdm.api.rest.data.integration;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static java.util.stream.Collectors.toSet;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.DeleteRecordsResult;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.DeleteRecordsResult.DeletedRecord.DeleteRecordStatus;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.PersistRecordsResult;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.PersistRecordsResult.PersistedRecord;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.PersistStatus;
import com.drarara.mdm.api.domain.query.RecordData;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfo;
import com.drarara.mdm.api.rest.data.integration.results.PersistResult;
import com.drarara.mdm.api.rest.data.integration.results.PersistResult.DeletedRecord;
import com.drarara.mdm.api.rest.data.integration.results.PersistResult.Record;
import com.drarara.mdm.api.rest.data.integration.results.Validation;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.services.load.LoadInformation;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert results of the {@link ApiDataIntegrationService} to the result objects exposed by the API.
 */
final class DataIntegrationBridge {

    /**
     * Only written to when a current task name is present without a start date.
     */
    private static final Logger logger = LoggerFactory.getLogger(DataIntegrationBridge.class);

    /**
     * Queried in `toRecordMatch` for the ID expressions that decide which values of a potential
     * match form its record ID.
     */
    private final DataModelService dataModelService;

    /**
     * Combined with an entity name and a view type to build the `DataAccessContext` used to look
     * up ID expressions.
     */
    private final DataLocationName dataLocationName;

    /**
     * Both collaborators are required, so a null argument fails here rather than later during a
     * match conversion.
     */
    DataIntegrationBridge(DataLocationName dataLocationName, DataModelService dataModelService) {
        this.dataModelService = Objects.requireNonNull(dataModelService);
        this.dataLocationName = Objects.requireNonNull(dataLocationName);
    }

    /**
     * Records are always converted because the summary is counted from them. Each part the request
     * did not ask for is returned as null. With both flags false, only the status and load info
     * carry data.
     */
    PersistResult toPersistResultForPersistRequest(PersistResultType persistResultType, PersistRecordsResult persistRecordsResult, LoadInformation loadInformation) {
        Objects.requireNonNull(persistResultType);
        Objects.requireNonNull(persistRecordsResult);
        Objects.requireNonNull(loadInformation);

        // Grouped by entity; entities without any persisted record are absent from this map and
        // therefore from the summary.
        final Map<EntityName, List<PersistResult.Record>> records = toRecords(persistRecordsResult.getPersistedRecords());

        return PersistResult.forPersistOperation(persistRecordsResult.getPersistStatus(),
                toLoadInfo(loadInformation),
                persistResultType.summary ? toPersistSummary(records) : null,
                persistResultType.records ? records : null);
    }

    /**
     * Unlike the plain persist path, the summary is keyed by the entities named in the request, so
     * a requested entity with no persisted record still gets a zero summary. `entitiesInRequest`
     * is only read when the summary flag is set.
     */
    PersistResult toPersistResultForMassUpdateRequest(PersistResultType persistResultType, PersistRecordsResult persistRecordsResult, LoadInformation loadInformation, Set<EntityName> entitiesInRequest) {
        Objects.requireNonNull(persistResultType);
        Objects.requireNonNull(persistRecordsResult);
        Objects.requireNonNull(loadInformation);

        final Map<EntityName, List<PersistResult.Record>> records = toRecords(persistRecordsResult.getPersistedRecords());
        // Example: request entities {A, B}, three records for A and none for B gives A -> (3, …)
        // and B -> (0, 0, 0).
        final Map<EntityName, PersistResult.MassUpdateSummary> summary = persistResultType.summary ? toMassUpdateSummary(entitiesInRequest, records) : null;

        return PersistResult.forMassUpdateOperation(
                persistRecordsResult.getPersistStatus(),
                toLoadInfo(loadInformation),
                summary,
                persistResultType.records ? records : null);
    }

    /**
     * Same shape as the persist path: deleted records are grouped by entity, optionally
     * summarised, then optionally dropped from the result.
     */
    PersistResult toPersistResultForDeleteRequest(PersistResultType persistResultType, DeleteRecordsResult deleteRecordsResult, LoadInformation loadInformation) {
        Objects.requireNonNull(persistResultType);
        Objects.requireNonNull(deleteRecordsResult);
        Objects.requireNonNull(loadInformation);

        final Map<EntityName, List<PersistResult.DeletedRecord>> deleteRecords = toDeleteRecords(deleteRecordsResult.getDeletedRecords());

        return PersistResult.forDeleteOperation(deleteRecordsResult.getPersistStatus(),
                toLoadInfo(loadInformation),
                persistResultType.summary ? toDeleteSummary(deleteRecords) : null,
                persistResultType.records ? deleteRecords : null);
    }

    /**
     * A null result type means that half of the operation is omitted entirely from the response,
     * neither converted nor summarised. The status is computed from both halves regardless.
     */
    PersistResult toPersistResult(@Nullable PersistResultType deleteResultType,
                                  DeleteRecordsResult deleteRecordsResult,
                                  @Nullable PersistResultType persistResultType,
                                  PersistRecordsResult persistRecordsResult,
                                  LoadInformation loadInformation) {
        Objects.requireNonNull(deleteRecordsResult);
        Objects.requireNonNull(persistRecordsResult);
        Objects.requireNonNull(loadInformation);

        // Example: delete PERSISTED and persist anything other than PERSISTED gives
        // PERSIST_CANCELLED; only PERSISTED on both sides gives PERSISTED.
        final PersistStatus globalStatus = (deleteRecordsResult.getPersistStatus() == PersistStatus.PERSISTED && persistRecordsResult.getPersistStatus() == PersistStatus.PERSISTED)
                ? PersistStatus.PERSISTED
                : PersistStatus.PERSIST_CANCELLED;

        // Create the records summaries
        Map<EntityName, PersistResult.PersistSummary> persistSummary = null;
        Map<EntityName, List<PersistResult.Record>> records = null;
        if (persistResultType != null) {
            records = toRecords(persistRecordsResult.getPersistedRecords());
            // The summary must be counted before the next step can null out the record map it
            // reads from.
            if (persistResultType.summary) {
                persistSummary = toPersistSummary(records);
            }
            // Records are cleared only after summarising, so a summary-only request still reports
            // counts.
            if (!persistResultType.records) {
                records = null;
            }
        }

        // Create the deletes summaries
        Map<EntityName, PersistResult.DeleteSummary> deleteSummary = null;
        Map<EntityName, List<PersistResult.DeletedRecord>> deletedRecords = null;
        if (deleteResultType != null) {
            deletedRecords = toDeleteRecords(deleteRecordsResult.getDeletedRecords());
            // As on the persist side, the delete summary is taken before the detailed list may be
            // discarded.
            if (deleteResultType.summary) {
                deleteSummary = toDeleteSummary(deletedRecords);
            }
            if (!deleteResultType.records) {
                deletedRecords = null;
            }
        }

        // The two null arguments leave the mass-update-related slots empty; the argument order
        // must match `forAnyOperation`'s parameter list.
        return PersistResult.forAnyOperation(globalStatus, toLoadInfo(loadInformation), persistSummary, null, deleteSummary, records, null, deletedRecords);
    }

    /**
     * Plain field copy except the integration job, which is derived and may be null. A load whose
     * job never started has no job block at all.
     */
    LoadInfo toLoadInfo(LoadInformation loadInformation) {
        Objects.requireNonNull(loadInformation);

        return LoadInfo.builder()
                .loadId(loadInformation.loadId())
                .loadStatus(loadInformation.loadStatus())
                .loadCreator(loadInformation.loadCreator())
                .loadCreationDate(loadInformation.loadCreationDate())
                .programName(loadInformation.programName())
                .continuousLoadName(loadInformation.continuousLoadName())
                .loadDescription(loadInformation.loadDescription())
                .loadSubmitDate(loadInformation.loadSubmitDate())
                .batchId(loadInformation.batchId())
                .integrationJobName(loadInformation.integrationJobName())
                .integrationJobQueueName(loadInformation.integrationJobQueueName())
                .integrationJob(toLoadInfoIntegrationJob(loadInformation))
                .numberOfJobExecutions(loadInformation.numberOfJobExecutions())
                .batchSubmitter(loadInformation.batchSubmitter())
                .submitInterval(loadInformation.submitInterval())
                .label(loadInformation.label())
                .submittable(loadInformation.submittable())
                .loadType(loadInformation.loadType())
                .triggeredByContinuousLoad(loadInformation.triggeredByContinuousLoad())
                .waitForPreviousLoadToFinish(loadInformation.waitForPreviousLoadToFinish())
                .build();
    }

    /**
     * Returns null until the job has a start date. The duration is measured to the completion date
     * when set, else to the current time.
     */
    @Nullable
    private LoadInfo.IntegrationJob toLoadInfoIntegrationJob(LoadInformation loadInformation) {
        final Date jobStartDate = loadInformation.integrationJobStartDate();
        if (jobStartDate == null) {
            return null; // job has not started
        }

        // Duration is either computed using:
        // - the job commpletion time if it exists
        // - or the current time otherwise
        final Date jobCompletionDate = loadInformation.integrationJobCompletionDate();
        // Example: start 10:00:00.000, completion 10:00:05.000 gives 5000 ms. A running job
        // reports a larger duration on each call.
        final long durationMillis = jobCompletionDate == null
                ? System.currentTimeMillis() - jobStartDate.getTime()
                : jobCompletionDate.getTime() - jobStartDate.getTime();


        return LoadInfo.IntegrationJob.builder()
                .startDate(jobStartDate)
                .completionDate(jobCompletionDate)
                .duration(durationMillis)
                .errorMessage(loadInformation.integrationJobErrorMessage())
                .notificationStatus(loadInformation.integrationJobNotificationStatus())
                .currentTask(toLoadInfoIntegrationJobCurrentTask(loadInformation))
                .build();
    }

    /**
     * Returns null when there is no current task. It also returns null, after logging an error,
     * when a task is named but has no start date, so the caller never sees a task without a
     * duration.
     */
    @Nullable
    private LoadInfo.IntegrationJob.Task toLoadInfoIntegrationJobCurrentTask(LoadInformation loadInformation) {
        final String taskName = loadInformation.currentTaskName();
        if (taskName == null) {
            return null;
        }

        final Date taskStartDate = loadInformation.currentTaskStartDate();
        if (taskStartDate == null) {
            logger.error("A current task is set ({}), but its start date is unset (null)", taskName);
            return null;
        }

        // Duration is either computed using:
        // - the current time, if end date is unset
        // - or the end date minus the start date otherwise
        final Date jobCompletionDate = loadInformation.integrationJobCompletionDate();
        final long durationMillis = jobCompletionDate == null
                ? System.currentTimeMillis() - taskStartDate.getTime()
                : jobCompletionDate.getTime() - taskStartDate.getTime();

        return LoadInfo.IntegrationJob.Task.builder()
                .name(taskName)
                .startDate(taskStartDate)
                .duration(durationMillis)
                .build();
    }

    /**
     * Groups converted records by entity name, keeping each entity's records in the input
     * collection's iteration order. The key order of the resulting map is not specified.
     */
    private Map<EntityName, List<Record>> toRecords(Collection<PersistedRecord> records) {
        return records
                .stream()
                .map(this::toRecord)
                .collect(Collectors.groupingBy(Record::getEntityName, Collectors.toList()));
    }

    /**
     * The record's own entity name is passed to each potential match so the match's record ID can
     * be resolved. Certification validations are collected into a set, so equal validations appear
     * once.
     */
    private Record toRecord(PersistedRecord persistedRecord) {
        final EntityName entityName = persistedRecord.entityName();
        return new Record(
                entityName,
                RecordData.fromMap(persistedRecord.getRecordValues()),
                persistedRecord.getFailedValidations().stream()
                        .map(DataIntegrationBridge::toValidation)
                        .collect(toImmutableList()),
                new Record.CertificationSteps(
                        persistedRecord.getCertificationSteps().getEnrichers(),
                        persistedRecord.getCertificationSteps().getValidations().stream()
                                .map(v -> new Record.CertificationSteps.Validation(v.constraintType(), v.constraintName()))
                                .collect(toSet()),
                        persistedRecord.getCertificationSteps().getMatchRules()
                ),
                persistedRecord.getPotentialMatches().stream()
                        .map(potentialMatch -> toRecordMatch(entityName, potentialMatch))
                        .collect(toImmutableList())
        );


    }

    /**
     * Same grouping as `toRecords`, applied to delete results.
     */
    private Map<EntityName, List<DeletedRecord>> toDeleteRecords(Collection<DeleteRecordsResult.DeletedRecord> records) {
        return records
                .stream()
                .map(this::toDeletedRecord)
                .collect(Collectors.groupingBy(DeletedRecord::getEntityName, Collectors.toList()));
    }

    /**
     * The record ID map is copied into a Guava `ImmutableMap`, which rejects null keys or values
     * with a `NullPointerException`.
     */
    private DeletedRecord toDeletedRecord(DeleteRecordsResult.DeletedRecord deletedRecord) {
        return new DeletedRecord(deletedRecord.getEntityName(),
                ImmutableMap.copyOf(deletedRecord.getRecordID().asMap()),
                deletedRecord.getStatus());
    }

    /**
     * Per entity, it gives the total record count, the number of records with at least one failed
     * validation, and the number with at least one potential match. Example: 4 records, one with
     * two failed validations and two with matches, gives (4, 1, 2).
     */
    private Map<EntityName, PersistResult.PersistSummary> toPersistSummary(Map<EntityName, List<Record>> records) {
        return records
                .entrySet()
                .stream()
                .collect(
                        Collectors.toMap(
                                Map.Entry::getKey,
                                entry -> new PersistResult.PersistSummary(
                                        entry.getValue().size(),
                                        entry.getValue().stream().filter(it -> !it.getFailedValidations().isEmpty()).count(),
                                        entry.getValue().stream().filter(it -> !it.getPotentialMatches().isEmpty()).count())));
    }

    /**
     * Keys come from the requested entities, with the converted records looked up per entity and
     * defaulting to an empty list. Counting follows the same rules as `toPersistSummary`.
     */
    private Map<EntityName, PersistResult.MassUpdateSummary> toMassUpdateSummary(Set<EntityName> entitiesInRequest, Map<EntityName, List<PersistResult.Record>> records) {
        return entitiesInRequest
                .stream()
                .collect(Collectors.toMap(
                        entity -> entity,
                        entity -> {
                            var entityRecords = records.getOrDefault(entity, List.of());
                            final long failedValidations = entityRecords
                                    .stream()
                                    .filter(r -> !r.getFailedValidations().isEmpty())
                                    .count();
                            final long potentialMatches = entityRecords
                                    .stream()
                                    .filter(r -> !r.getPotentialMatches().isEmpty())
                                    .count();
                            return new PersistResult.MassUpdateSummary(entityRecords.size(), failedValidations, potentialMatches);
                        }));
    }

    /**
     * Splits each entity's deleted records into those with status DELETABLE and all others.
     * Example: statuses [DELETABLE, DELETABLE, X] give (2, 1).
     */
    private Map<EntityName, PersistResult.DeleteSummary> toDeleteSummary(Map<EntityName, List<DeletedRecord>> deleteRecords) {
        return deleteRecords
                .entrySet()
                .stream()
                .collect(
                        Collectors.toMap(
                                Map.Entry::getKey,
                                entry -> new PersistResult.DeleteSummary(
                                        entry.getValue().stream().filter(it -> it.getStatus() == DeleteRecordStatus.DELETABLE).count(),
                                        entry.getValue().stream().filter(it -> it.getStatus() != DeleteRecordStatus.DELETABLE).count())));
    }

    /**
     * Carries over the failed constraint's type and name with its error message.
     */
    private static Validation toValidation(PersistedRecord.FailedValidation failedValidation) {
        return Validation.create(
                failedValidation.getValidationId().constraintType(),
                failedValidation.getValidationId().constraintName(),
                failedValidation.getErrorMessage()
        );
    }

    /**
     * The match's location view type selects the `DataAccessContext`, and therefore which ID
     * expressions apply to it. The same view type is reported in the match.
     */
    private Record.RecordMatch toRecordMatch(EntityName entityName, PersistedRecord.PotentialMatch potentialMatch) {
        final DataAccessViewType viewType = potentialMatch.getPotentialMatchLocation().getDataAccessViewType();
        final DataAccessContext context = DataAccessContext.getContext(dataLocationName, entityName, viewType);
        final ExpressionSet idExpressions = dataModelService.getIdExpressions(context);
        final RecordID recordID = recordID(idExpressions, potentialMatch.getRecordIdValues());
        return new Record.RecordMatch(
                potentialMatch.getMatchRuleName(),
                potentialMatch.getMatchScore(),
                viewType,
                ImmutableMap.copyOf(recordID.asMap()),
                RecordData.fromMap(potentialMatch.getRecordValues())
        );
    }

    /**
     * Keeps only the values whose keys are ID expressions. `Collectors.toMap` throws a
     * `NullPointerException` if any kept value is null.
     */
    private static RecordID recordID(ExpressionSet idExpressions, Map<String, Object> values) {
        return RecordID.create(
                values
                        .entrySet()
                        .stream()
                        .filter(entry -> idExpressions.contains(entry.getKey()))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
        );
    }
}
