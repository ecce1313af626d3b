/*
 * Opens and tracks direct duplicates-management sessions by combining rows kept by two JDBC DAOs
 * with load state read from the LoadService. Starting a session records the load, builds the
 * instance with its first operation as current, refreshes it from the load information and then
 * persists it. Reading a session loads the stored instance and refreshes it the same way.
 * Submitting and cancelling act only on RUNNING loads: they delegate to LoadService and then
 * change the status in memory, without writing the instance back through a DAO.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementRepository;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementStartConfig;

import java.util.Date;
import java.util.List;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDirectDupsManagementRepository implements DirectDupsManagementRepository {

    /**
     * Load status, start date and end date are not read from the instance DAO but from this
     * service, each time an instance is started or fetched.
     */
    private final LoadService loadService;
    private final JdbcDirectDupsManagementInstanceDao dupsManagementInstanceDao;
    private final JdbcDirectDupsManagementLoadDao dupsManagementLoadDao;

    public DefaultDirectDupsManagementRepository(LoadService loadService,
                                                 JdbcDirectDupsManagementInstanceDao dupsManagementInstanceDao,
                                                 JdbcDirectDupsManagementLoadDao dupsManagementLoadDao) {
        this.loadService = checkNotNull(loadService);
        this.dupsManagementInstanceDao = checkNotNull(dupsManagementInstanceDao);
        this.dupsManagementLoadDao = checkNotNull(dupsManagementLoadDao);
    }

    @Override
    public DirectDupsManagementInstance startDupsManagementInstance(DataLocationName dataLocationName,
                                                                    ApplicationName applicationName, LoadId loadId, String owner, List<DupsOperationId> operationIds,
                                                                    DupsManagerDefinition definition, DirectDupsManagementStartConfig startConfig, boolean waitDialogEnabled) {
        checkNotNull(dataLocationName);
        checkNotNull(applicationName);
        checkNotNull(loadId);
        checkNotNull(owner);
        checkNotNull(operationIds);
        checkNotNull(definition);
        checkNotNull(startConfig);

        // The load row is written before the instance id is built and the instance stored, so if
        // createLoad throws, no instance is created or persisted.
        dupsManagementLoadDao.createLoad(dataLocationName, applicationName, loadId, owner, definition);

        DirectDupsManagementInstance.Id id = DirectDupsManagementInstance.Id.create(dataLocationName,
                applicationName, loadId);
        DirectDupsManagementInstance dupsManagementInstance = new DirectDupsManagementInstance(id, owner, definition,
                operationIds, startConfig.recordCondition(),
                startConfig.allDoneRequiredOnFinish(),
                startConfig.onAcceptSuggestionPromptGoldenId(),
                startConfig.editGoldenEnabled());
        // get(0) throws IndexOutOfBoundsException when operationIds is empty, so callers must pass
        // at least one operation; the first one in list order becomes the current operation.
        dupsManagementInstance.setCurrentOperationId(dupsManagementInstance.getOperationIds().get(0));
        // Enrichment runs before the insert, so the stored row already carries the load status and
        // start date that LoadService reports at creation time.
        dupsManagementInstance = enrichWithLoadInformation(dupsManagementInstance);
        dupsManagementInstance.setWaitDialogEnabled(waitDialogEnabled);
        dupsManagementInstanceDao.createDirectDupsManagerInstance(dupsManagementInstance);
        return dupsManagementInstance;
    }

    @Override
    public DirectDupsManagementInstance getDupsManagementInstance(DirectDupsManagementInstance.Id id) {
        checkNotNull(id);
        DirectDupsManagementInstance ddmi = dupsManagementInstanceDao.getDirectDupsManagerInstance(id);
        return enrichWithLoadInformation(ddmi);
    }

    @Override
    public void updateDupsManagement(DirectDupsManagementInstance ddmi) {
        checkNotNull(ddmi);
        dupsManagementInstanceDao.updateDirectDupsManagerInstance(ddmi);
    }

    @Override
    public void submitLoad(DirectDupsManagementInstance ddmi) {
        checkNotNull(ddmi);
        // Guava checkState throws IllegalStateException with the formatted message, so a PENDING
        // load fails with text ending in "load is in state PENDING" and LoadService is never
        // called.
        checkState(ddmi.getLoadStatus() == LoadStatus.RUNNING,
                "Only a load in %s state can be submitted. Here, load is in state %s", LoadStatus.RUNNING, ddmi.getLoadStatus());
        loadService.submitLoad(ddmi.getId().loadId(), ddmi.getDefinition().getIntegrationJobName(), ddmi.getOwnerName());
        // The PENDING status is set locally only after LoadService accepted the submission; it is
        // not re-queried, and it is not persisted by this method.
        ddmi.setLoadStatus(LoadStatus.PENDING);
    }

    @Override
    public void cancelLoad(DirectDupsManagementInstance ddmi) {
        checkNotNull(ddmi);
        checkState(ddmi.getLoadStatus() == LoadStatus.RUNNING,
                "Only a load in %s can be canceled. Here, load is in state %s", LoadStatus.RUNNING, ddmi.getLoadStatus());
        loadService.cancelLoad(ddmi.getId().loadId(), ddmi.getOwnerName());
        // As with submit, CANCELED is set only after LoadService returns without throwing, and
        // only on this in-memory instance.
        ddmi.setLoadStatus(LoadStatus.CANCELED);
    }

    /**
     * Queries the load by the instance's load id, then copies the status and the creation date (as
     * an Instant) onto the same object it returns. The end date is set only when the integration
     * job completion date is non-null, so for an unfinished job the instance keeps whatever end
     * date it already had.
     */
    private DirectDupsManagementInstance enrichWithLoadInformation(DirectDupsManagementInstance ddmi) {
        LoadInformation loadInformation = loadService.queryLoadInformation(ddmi.getId().loadId());
        ddmi.setLoadStatus(loadInformation.loadStatus());
        ddmi.setStartDate(loadInformation.loadCreationDate().toInstant());
        Date integrationJobCompletionDate = loadInformation.integrationJobCompletionDate();
        if (integrationJobCompletionDate != null) {
            ddmi.setEndDate(integrationJobCompletionDate.toInstant());
        }
        return ddmi;
    }
}
