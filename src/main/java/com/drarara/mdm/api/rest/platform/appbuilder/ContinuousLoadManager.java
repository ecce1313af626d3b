/*
 * Converts continuous loads in the repository model to and from their REST metadata form and keeps
 * the load scheduler in step with each change. The overridden methods supply the field mapping,
 * allocate load ids from a database sequence, and resolve the on-submit job name to exactly one
 * integration job of the load's data location. Saving metadata onto a load unschedules it if it
 * was active and reschedules it if it is now active. Deleting a load unschedules it and detaches
 * the loads it submitted in the repository database.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ContinuousLoadMetadata;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Class that converts between REST resource and MDA ContinuousLoad model objects.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class ContinuousLoadManager extends AbstractDataLocationResourceManager<ContinuousLoadMetadata, ContinuousLoad> {
    /**
     * Repository database, used both to draw new load ids from a sequence and to detach submitted
     * loads before a deletion.
     */
    private final DataSource repositoryDataSource;
    private final ContinuousLoadService continuousLoadService;

    /**
     * Unchecked, so it can escape toMdaObject; raised when the on-submit job name matches no
     * candidate integration job.
     */
    static class NoSuchJobException extends RuntimeException {
        NoSuchJobException(String message) {
            super(message);
        }
    }

    /**
     * Both dependencies are checked at construction, so a missing one fails here with
     * NullPointerException rather than on first use.
     */
    ContinuousLoadManager(IRepositoryConfiguredMDAProvider mdaProvider, DataSource repositoryDataSource, ContinuousLoadService continuousLoadService) {
        super(mdaProvider, ContinuousLoad.class);
        this.repositoryDataSource = Preconditions.checkNotNull(repositoryDataSource);
        this.continuousLoadService = Preconditions.checkNotNull(continuousLoadService);
    }

    @Override
    Collection<String> getAllNames(DataLocation dataLocation) {
        // Names are taken from the metadata built by getAll, so fromMdaObject runs once for every
        // load of the data location.
        return getAll(dataLocation).stream()
            .map(ContinuousLoadMetadata::getName)
            .collect(Collectors.toList());
    }

    @Override
    ContinuousLoadMetadata fromMdaObject(ContinuousLoad continuousLoad) {
        Preconditions.checkNotNull(continuousLoad);

        // The on-submit job is exported by its job definition name, the same name that toMdaObject
        // later resolves back to a job; a load whose data location job is null throws
        // NullPointerException here.
        return new ContinuousLoadMetadata(
            continuousLoad.getContinuousLoadName(),
            continuousLoad.getDescription(),
            continuousLoad.isActive(),
            continuousLoad.getProgramName(),
            continuousLoad.getDataLocationJob().getJobDefinition().getName(),
            continuousLoad.getSubmitInterval(),
            continuousLoad.getBatchSubmitter(),
            continuousLoad.getLoadID());
    }

    @Override
    void toMdaObject(ContinuousLoadMetadata continuousLoadMetadata, ContinuousLoad continuousLoad) throws NoSuchJobException {
        Preconditions.checkNotNull(continuousLoadMetadata);
        Preconditions.checkNotNull(continuousLoad);

        // Read before setActive overwrites it, because whether to unschedule depends on the old
        // state, not the new one.
        boolean wasActive = continuousLoad.isActive();

        continuousLoad.setContinuousLoadName(continuousLoadMetadata.name());
        continuousLoad.setDescription(continuousLoadMetadata.getDescription());
        continuousLoad.setActive(continuousLoadMetadata.getActive());
        continuousLoad.setProgramName(continuousLoadMetadata.getProgramName());
        // Resolution happens partway through the setters: if it throws, the name, description,
        // active flag and program name are already changed, while the interval, submitter and
        // schedule are left as they were.
        continuousLoad.setDataLocationJob(dataLocationJob(continuousLoad.getDataLocation(), continuousLoadMetadata.getOnSubmitJob()));
        continuousLoad.setSubmitInterval(continuousLoadMetadata.getSubmitInterval());
        continuousLoad.setBatchSubmitter(continuousLoadMetadata.getSubmitAs());

        // Unschedule the previous schedule
        if (wasActive) {
            // Active to active unschedules and then schedules again, so the new interval takes
            // effect even when nothing else changed; active to inactive only unschedules; inactive
            // to active only schedules.
            continuousLoadService.unschedule(LoadId.valueOf(continuousLoad.getLoadID()));
        }

        // Reschedule with the new settings
        if (continuousLoad.isActive()) {
            continuousLoadService.schedule(LoadId.valueOf(continuousLoad.getLoadID()), continuousLoad.getSubmitInterval());
        }
    }

    @Override
    Collection<ContinuousLoad> getMdaObjects(DataLocation dataLocation) {
        Preconditions.checkNotNull(dataLocation);
        return dataLocation.getContinuousLoads();
    }

    @Override
    void removeMdaObject(DataLocation dataLocation, ContinuousLoad continuousLoad) {
        Preconditions.checkNotNull(dataLocation);
        Preconditions.checkNotNull(continuousLoad);
        dataLocation.removeAbstractLoad(continuousLoad);
    }

    @Override
    ContinuousLoad createMdaObject(DataLocation dataLocation) {
        Preconditions.checkNotNull(dataLocation);
        ContinuousLoad continuousLoad = dataLocation.addContinuousLoad();
        // The id is assigned at creation so that scheduling and the delete-time update, which both
        // key on the load id, have one to use.
        continuousLoad.setLoadID(nextLoadId());
        return continuousLoad;
    }

    @Override
    String getMdaObjectName(ContinuousLoad continuousLoad) {
        return continuousLoad.getContinuousLoadName();
    }

    /**
     * Runs the unschedule first, then clears R_CONTINUOUS_LOAD in its own transaction on every
     * load row pointing at this load's UUID, which is looked up by its LOADID.
     */
    @Override
    void executeBeforeDeletion(ContinuousLoad continuousLoad) {
        Preconditions.checkNotNull(continuousLoad);
        // Only an active load has a schedule to remove.
        if (continuousLoad.isActive()) {
            continuousLoadService.unschedule(LoadId.valueOf(continuousLoad.getLoadID()));
        }
        // The loads it submitted stay, without their continuous load.
        new TransactionTemplate(new DataSourceTransactionManager(repositoryDataSource)).executeWithoutResult(status ->
            new JdbcTemplate(repositoryDataSource).update("update MTA_INTEG_LOAD set R_CONTINUOUS_LOAD = null"
                + " where R_CONTINUOUS_LOAD = (select UUID from MTA_INTEG_LOAD where LOADID = ?)", continuousLoad.getLoadID()));
    }

    /**
     * The connection is borrowed only to detect the SQL dialect, and the finally block returns it
     * even if the sequence call fails; longValueExact throws ArithmeticException if the sequence
     * value does not fit in a long.
     */
    private long nextLoadId() {
        Connection connection = SQLUtils.getConnection(repositoryDataSource);
        try {
            return DBMeta.getDialect(connection).nextSeqVal(repositoryDataSource, "SEQ_LOADID").longValueExact();
        } finally {
            SQLUtils.close(connection);
        }
    }

    private DataLocationJob dataLocationJob(DataLocation dataLocation, String jobDefinitionName) throws NoSuchJobException {
        // Candidates are integration jobs with no deployment history; jobs of other types are
        // never matched or listed.
        List<DataLocationJob> allIntegrationJobs = dataLocation.getDataLocationJobs().stream()
            .filter(it -> it.getJobType() == JobType.INTEGRATION_JOB)
            .filter(it -> it.getDeploymentHistory() == null)
            .collect(Collectors.toList());

        // Matching uses exact, case-sensitive equals on the job definition name; a null name
        // throws NullPointerException.
        List<DataLocationJob> selectedJobs = allIntegrationJobs.stream()
            .filter(it -> jobDefinitionName.equals(it.getJobDefinition().getName()))
            .collect(Collectors.toList());

        // With candidates A and B and a request for C, the message reads "C: no such job
        // definition. Known jobs are: A, B"; with no candidates the list is empty.
        if (selectedJobs.isEmpty()) {
            throw new NoSuchJobException(
                jobDefinitionName + ": no such job definition. "
                    + "Known jobs are: "
                    + allIntegrationJobs.stream()
                        .map(it -> it.getJobDefinition().getName())
                        .collect(Collectors.joining(", ")));
        } else if (selectedJobs.size() == 1) {
            return selectedJobs.get(0);
        } else {
            // Two or more candidates with the same definition name are rejected rather than
            // picking one.
            throw new RuntimeException("Multiple jobs (" + selectedJobs.size() + ") found with definition name " + jobDefinitionName);
        }
    }
}
