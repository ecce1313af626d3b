/*
 * Marks the records of one load for deletion and reports a status for each record plus an overall
 * persist status. deleteData checks its arguments and hands the work to a fresh inner helper bound
 * to the data location and load. For each record, the helper checks whether it is in the load
 * view. If it is not, the helper checks it out from the hub view inside a transaction and looks it
 * up again. It then builds a DeleteScope and calls the deletion service, turning a
 * DeletionAbortedException into a record status.
 */
package com.drarara.mdm.api.domain.integration.impl;

import static java.util.Objects.requireNonNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.spring.tx.support.NestedTransactionDefinitionSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.DeleteRecordsResult;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService.PersistStatus;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.DeleteOptions;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.delete.DeleteScope;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.datahub.services.delete.DeletionAbortedException;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.datahub.services.persist.LoadDataRecordID;
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

@ParametersAndReturnValuesAreNonnullByDefault
public class DeleteDataService {

  private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
  private final DataAccessModelProvider dataAccessModelProvider;
  private final DataModelService dataModelService;
  private final MasterAuthoringCheckoutService masterCheckoutService;
  private final GoldenAuthoringCheckoutService goldenCheckoutService;
  private final FilterConditionFactory filterConditionFactory;
  private final DeletionService deletionService;
  private final DataManagerFactory dataManagerFactory;

  public DeleteDataService(final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
                           final DataAccessModelProvider dataAccessModelProvider,
                           final DataModelService dataModelService,
                           final GoldenAuthoringCheckoutService goldenAuthoringCheckoutService,
                           final MasterAuthoringCheckoutService masterAuthoringCheckoutService,
                           final FilterConditionFactory filterConditionFactory,
                           final DeletionService deletionService,
                           final DataManagerFactory dataManagerFactory) {
    this.dataLocationTransactionManagerProvider = requireNonNull(dataLocationTransactionManagerProvider);
    this.dataAccessModelProvider = requireNonNull(dataAccessModelProvider);
    this.dataModelService = requireNonNull(dataModelService);
    this.goldenCheckoutService = requireNonNull(goldenAuthoringCheckoutService);
    this.masterCheckoutService = requireNonNull(masterAuthoringCheckoutService);
    this.filterConditionFactory = requireNonNull(filterConditionFactory);
    this.deletionService = requireNonNull(deletionService);
    this.dataManagerFactory = requireNonNull(dataManagerFactory);
  }

  /**
   * A new LoadDeleteDataService is built on every call, so its data manager and id conversion
   * helper always match the location and load passed here.
   */
  public DeleteRecordsResult deleteData(final DataLocationName dataLocationName,
                                        final LoadId loadId,
                                        final List<LoadDataRecordID> recordsToDelete,
                                        final DeleteOptions deleteOptions) {

    requireNonNull(dataLocationName);
    requireNonNull(loadId);
    requireNonNull(deleteOptions);
    requireNonNull(recordsToDelete);

    return new LoadDeleteDataService(dataLocationName, loadId).deleteData(recordsToDelete, deleteOptions);
  }

  /**
   * Non-static inner class: it holds the per-call location, load, data manager and id helper, and
   * reads the outer instance's injected services directly.
   */
  private class LoadDeleteDataService {

    private final DataLocationName dataLocationName;
    private final LoadId loadId;
    private final IDataManager dataManager;
    private final RecordIdConversionHelper recordIdConversionHelper;

    LoadDeleteDataService(final DataLocationName dataLocationName,
                          final LoadId loadId) {
      this.dataLocationName = dataLocationName;
      this.loadId = loadId;
      // This data manager serves two purposes: it runs every existence lookup in missingInLoad,
      // and its dbType selects the transaction propagation used for checkout.
      this.dataManager = dataManagerFactory.createDataManager(dataLocationName, loadId);
      final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
      this.recordIdConversionHelper = new RecordIdConversionHelper(dataAccessModel);
    }

    /**
     * Every record is processed in list order, and the loop keeps going after a failure. The
     * result therefore holds one entry per input record, and an empty input gives an empty list
     * with PERSISTED.
     */
    private DeleteRecordsResult deleteData(final List<LoadDataRecordID> recordsToDelete,
                                           final DeleteOptions deleteOptions) {

      final List<DeleteRecordsResult.DeletedRecord> deletedRecords = new LinkedList<>();
      boolean undeletableRecordFound = false;
      for (final LoadDataRecordID loadDataRecordID : recordsToDelete) {
        final DeleteRecordsResult.DeletedRecord.DeleteRecordStatus deleteStatus =
                deleteRecord(loadDataRecordID, deleteOptions);
        deletedRecords.add(new DeleteRecordsResult.DeletedRecord(deleteStatus, loadDataRecordID.entityName(), loadDataRecordID.recordID()));
        if (deleteStatus != DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.DELETABLE) {
          undeletableRecordFound = true;
        }
      }

      // Any single non-DELETABLE status cancels persisting. For example, statuses DELETABLE,
      // RECORD_NOT_FOUND, DELETABLE give PERSIST_CANCELLED with three entries; three DELETABLE
      // give PERSISTED.
      final PersistStatus persistStatus = undeletableRecordFound ?
              PersistStatus.PERSIST_CANCELLED : PersistStatus.PERSISTED;
      return new DeleteRecordsResult(persistStatus, ImmutableList.copyOf(deletedRecords));
    }


    private DeleteRecordsResult.DeletedRecord.DeleteRecordStatus deleteRecord(final LoadDataRecordID loadDataRecordID,
                                                                     final DeleteOptions deleteOptions) {

      // User and roles come from the current security context and are passed both to checkout and
      // to markForDeletion.
      final String user = SecurityContextHolder.getUserName();
      final ImmutableSet<String> roles = SecurityContextHolder.getUserRoles();

      final EntityName entityName = loadDataRecordID.entityName();
      final RecordID recordID = loadDataRecordID.recordID();

      // Both contexts share the location and entity but differ in view type, which the requested
      // record type supplies. The hub view is the checkout source, and the load view is where the
      // record must exist.
      final DataAccessContext hubContext = DataAccessContext.getContext(dataLocationName, entityName,
              deleteOptions.getRecordType().getHubViewType());
      final DataAccessContext loadContext = DataAccessContext.getContext(dataLocationName, entityName,
              deleteOptions.getRecordType().getLoadViewType());

      // A record absent from the load view is first checked out from the hub into the load, so
      // that it can be marked for deletion there.
      if (missingInLoad(loadContext, recordID)) {

        // The propagation behaviour depends on the database type reported by the data manager, and
        // it is reused below for the rollback-only call.
        final NestedTransactionDefinitionSupport nestedTransactionDefinitionSupport =
                new NestedTransactionDefinitionSupport(dataManager.dbType());

        final TransactionTemplate txTemplate = new
                TransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
                new DefaultTransactionDefinition(nestedTransactionDefinitionSupport.getPropagationBehavior()));

        txTemplate.execute(status -> {
          try {
            // Golden checkout takes the record id directly, while master checkout takes a
            // find-by-id filter built against the load context.
            if (deleteOptions.getRecordType() == DeleteOptions.RecordType.GOLDEN) {
              goldenCheckoutService.checkoutRecords(hubContext, loadId,
                      Collections.singletonList(recordID), roles, user);
            } else {
              masterCheckoutService.checkoutRecords(hubContext, loadId,
                      filterConditionFactory.getFindByIdFilterCondition(recordID, loadContext), roles, user);
            }
          } catch (final DuplicateKeyException ignore) {
            // A DuplicateKeyException is not rethrown. The transaction is handed to rollbackOnly
            // with an empty callback, and the second lookup below decides the outcome.
            nestedTransactionDefinitionSupport.rollbackOnly(status, () -> {
            }, ignore);
          }
          return null;
        });
      }

      // The record is looked up again after the checkout attempt. If it is still absent, whether
      // because the checkout failed or found nothing, no deletion is attempted.
      if (missingInLoad(loadContext, recordID)) {

        return DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.RECORD_NOT_FOUND;
      }

      // Both enums are mapped by constant name, so valueOf throws IllegalArgumentException if an
      // option has no constant of the same name.
      final DeleteType deleteType = DeleteType.valueOf(deleteOptions.getDeleteType().name());
      final DeleteScope.RecordType recordType = DeleteScope.RecordType.valueOf(deleteOptions.getRecordType().name());

      // The scope selects exactly this one record in this load and entity, using the data model
      // service's find-by-id filter against the load context.
      final DeleteScope deleteScope = DeleteScope.builder()
              .dataLocation(dataLocationName)
              .recordType(recordType)
              .loadId(loadId)
              .entity(entityName)
              .selection(dataModelService.getFindByIdFilterCondition(recordID, loadContext))
              .build();

      try {
        deletionService.markForDeletion(deleteScope, deleteType, user);
      } catch (DeletionAbortedException e) {
        // Denied permissions take precedence over child restrictions. An abort that carries
        // neither becomes OTHER_ERROR, and any other exception propagates out of deleteData.
        if (!e.getDeniedPermissions().isEmpty()) {
          return DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.PERMISSION_DENIED;
        } else if (!e.getRestrictions().isEmpty()) {
          return DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.CHILD_RESTRICTION;
        }

        return DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.OTHER_ERROR;
      }

      return DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.DELETABLE;
    }

    /**
     * Converts the record id into an entity row id for the context's entity and view type, then
     * fetches it with an empty list argument. The record counts as missing exactly when getById
     * returns null.
     */
    private boolean missingInLoad(final DataAccessContext ctx, final RecordID recordID) {
      // ensure that the record to delete is present in the load table
      final EntityRowID entityRowId = recordIdConversionHelper.createEntityRowId(ctx.getEntity(), ctx.getViewType(), recordID);
      if (dataManager.getById(entityRowId, Collections.emptyList()) == null) {
        return true;
      }
      return false;
    }
  }
}
