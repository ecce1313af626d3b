/*
 * Copies load records from the repository into each data location's DL_BATCH table, and then
 * records in the repository which revision was synced. Loads are read through RepoLoadDao in their
 * own repository transaction. Each load is then written by DlBatchDao inside a data location
 * transaction nested in a new repository transaction. At the end, the load's revision is read
 * again, and if it changed, an OptimisticLockingFailureException rolls both transactions back. One
 * entry point retries a single load up to a configurable number of attempts. The other makes one
 * pass over up to a limit of loads from qualifying data locations and counts the outcomes instead
 * of stopping.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocUpgradeTo4_3_10;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

public class DlBatchSynchronizer {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final PlatformTransactionManager repositoryTransactionManager;
    private final NamedParameterJdbcTemplate repoJdbcTemplate;
    private final DlBatchDao dlBatchDao;
    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
    private final RepoLoadDao repoLoadDao;

    public DlBatchSynchronizer(DataSource repoDataSource, PlatformTransactionManager repositoryTransactionManager,
                               DataLocationDataSourceProvider dataLocationDataSourceProvider) {
        this.repositoryTransactionManager = Preconditions.checkNotNull(repositoryTransactionManager);
        this.repoJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repoDataSource);
        this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
        // Both DAOs are built here rather than injected, and DlBatchDao uses the same provider
        // that synchronizeRepoLoad asks for transaction managers, so the write and its transaction
        // resolve to the same data location.
        this.dlBatchDao = new DlBatchDao(dataLocationDataSourceProvider);
        this.repoLoadDao = new RepoLoadDao(repoDataSource);
    }

    /**
     * Synchronize DL_BATCH for a given Load on a specific Data Location.
     *
     * @param dataLocationName Name of the data location holding the load.
     * @param loadId           Id of the Load to synchronize.
     */
    public void synchronizeDlBatchForLoad(DataLocationName dataLocationName, LoadId loadId) {
        logger.debug("Syncing DL_BATCH for Load {} on Data Location {}...", loadId, dataLocationName);
        // The limit is read once per call and defaults to 20; attempts count from 1, so with 20
        // the twentieth failure is rethrown after at most 19 retries.
        int maxAttempt = synchronizeDlBatchForLoadMaxAttempt();
        int attempt = 1;
        while (true) {
            try {
                // The load is read again on every attempt, so a retry starts from its current
                // revision; a missing load throws IllegalArgumentException, which this loop does
                // not catch, so the call ends at once.
                RepoLoad repoLoad = queryRepoLoad(dataLocationName, loadId).orElseThrow(
                        () -> new IllegalArgumentException("Load with id [" + loadId + "] cannot be found.")
                );
                synchronizeRepoLoad(repoLoad);
                logger.debug("Syncing DL_BATCH for Load {} on Data Location {} succeeded.", loadId, dataLocationName);
                return;
            } catch (OptimisticLockingFailureException e) {
                // A maxAttempt of 1 or less rethrows the very first failure.
                if (attempt >= maxAttempt) {
                    logger.warn("Syncing DL_BATCH for Load {} on Data Location {} failed with OptimisticLockingFailureException {} times.",
                            loadId, dataLocationName, attempt);
                    throw e;
                }

                logger.debug("Syncing DL_BATCH for Load {} on Data Location {} failed with OptimisticLockingFailureException (attempt {}/{}). Retrying...",
                        loadId, dataLocationName, attempt, maxAttempt
                );
                attempt++;
            }
        }
    }

    private int synchronizeDlBatchForLoadMaxAttempt() {
        return SystemProperties.intProp("com.drarara.platform.integration.synchronizeDlBatchForLoadMaxAttempt", 20);
    }

    /**
     * Synchronize DL_BATCH for desynchronized loads.
     * <p>
     * @param limit Max number of loads to synchronize.
     */
    public void synchronizeDlBatchForDesynchronizedLoads(int limit) {
        long start = System.currentTimeMillis();
        logger.debug("Syncing DL_BATCH for desynchronized loads with limit={}", limit);

        List<RepoLoad> repoLoads = queryRepoLoadsToSynchronize(limit);
        logger.debug("Synchronizing {} DL_BATCH records...", repoLoads.size());

        long successfulSync = 0L;
        long unexpectedSyncErrors = 0L;
        long optimisticLockingSyncErrors = 0L;

        // Each load gets its own transactions, so a failure rolls back only that load and the loop
        // moves on to the next.
        for (RepoLoad repoLoad : repoLoads) {
            try {
                synchronizeRepoLoad(repoLoad);
                successfulSync++;
            } catch (OptimisticLockingFailureException e) {
                optimisticLockingSyncErrors++;
                logger.trace("Optimistic Locking error while synchronizing RepoLoad {} for dloc {}:  {}", repoLoad.getLoadId(), repoLoad.getDataLocationName(), repoLoad);
            } catch (RuntimeException e) {
                unexpectedSyncErrors++;
                logger.warn("Error synchronizing RepoLoad {} for dloc {}:  {}", repoLoad.getLoadId(), repoLoad.getDataLocationName(), repoLoad, e);
            }
        }

        if (unexpectedSyncErrors > 0) {
            logger.warn("DL_BATCH Synchronization encountered {} unexpected errors.", unexpectedSyncErrors);
        }
        logger.debug("DL_BATCH Synchronization done in {} ms: {} records are synced successfully, {} records sync are delayed due to concurrent changes.",
                System.currentTimeMillis() - start, successfulSync, optimisticLockingSyncErrors
        );
    }

    private Optional<RepoLoad> queryRepoLoad(DataLocationName dataLocationName, LoadId loadId) {
        // PROPAGATION_REQUIRES_NEW runs the read in its own repository transaction, suspending any
        // the caller holds, so the read has committed before the sync transactions open.
        TransactionTemplate transactionTemplate = new TransactionTemplate(repositoryTransactionManager, new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
        return transactionTemplate.execute(txStatus -> repoLoadDao.queryRepoLoad(dataLocationName, loadId));
    }

    private List<RepoLoad> queryRepoLoadsToSynchronize(int limit) {
        TransactionTemplate transactionTemplate = new TransactionTemplate(repositoryTransactionManager, new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
        // The qualifying data locations and their loads are read in one transaction, and the
        // location list is passed to the load query together with the limit.
        return transactionTemplate.execute(txStatus -> {
            logger.trace("Querying data locations to synchronize...");
            List<DataLocationName> syncReadyDataLocationNames = querySynchronizationReadyDataLocations();
            logger.trace("Found {} data locations to synchronize.", syncReadyDataLocationNames.size());
            logger.trace("Querying repo loads to synchronize with limit={} ...", limit);
            List<RepoLoad> loads = repoLoadDao.queryRepoLoadsToSync(syncReadyDataLocationNames, limit);
            logger.trace("Found {} repo loads to synchronize...", loads.size());
            return loads;
        });
    }

    private List<DataLocationName> querySynchronizationReadyDataLocations() {
        // The mapper returns null for a row that does not qualify, because a RowMapper must yield
        // one value per row; the nulls are removed after the query.
        RowMapper<DataLocationName> rowMapper = (rs, rowNum) -> {
            Version version = Version.parseVersion(rs.getString("DL_VERSION"));
            DataLocationStatus dlStatus = DataLocationStatus.valueOf(rs.getString("DL_STATUS"));
            final String dataLocationName = rs.getString("DL_NAME");
            // A location qualifies only when its version is not lower than
            // DL_BATCH_UPGRADE_VERSION and its status is DL_READY.
            if (!version.isLowerThan(DataLocUpgradeTo4_3_10.DL_BATCH_UPGRADE_VERSION) && dlStatus == DataLocationStatus.DL_READY) {
                try {
                    // The result is discarded: the call only checks that a DataSource can be
                    // obtained, and a RuntimeException here excludes the location.
                    dataLocationDataSourceProvider.getDataSource(DataLocationName.valueOf(dataLocationName));
                } catch (RuntimeException e) {
                    logger.trace("dataLocation [{}] is not ready for DL_BATCH syncing. Can't find datasource.", dataLocationName, e);
                    return null;
                }
                return DataLocationName.valueOf(dataLocationName);
            }

            logger.trace("dataLocation [{}] is not ready for DL_BATCH syncing", dataLocationName);
            return null;
        };

        // There is no WHERE clause: every data location row is read, and the filtering happens in
        // the row mapper.
        String queryDlocFilterString = "select DL.NAME DL_NAME, DL.DLOC_VERSION DL_VERSION, DL.STATUS DL_STATUS\n" +
                "from MTA_DATA_LOCATION DL";
        List<DataLocationName> dataLocationNamesWithNulls = repoJdbcTemplate.query(queryDlocFilterString, ImmutableMap.of(), rowMapper);

        // Drops the nulls left by rejected rows and returns an immutable list.
        return dataLocationNamesWithNulls.stream().filter(Objects::nonNull).collect(GuavaCollectors.toImmutableList());
    }

    private void synchronizeRepoLoad(RepoLoad repoLoad) {
        // Two fresh transactions are opened, one on the repository and one on the load's own data
        // location, and each suspends any transaction already open.
        TransactionTemplate repoTxTemplate = new TransactionTemplate(repositoryTransactionManager, new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
        TransactionTemplate dlocTxTemplate = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(repoLoad.getDataLocationName()), new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW));

        // The data location transaction is nested in the repository one and commits first, when
        // its callback returns; an exception thrown inside rolls back the inner one, then
        // propagates out and rolls back the outer one too.
        repoTxTemplate.execute(txStatus -> dlocTxTemplate.execute(dlocTxStatus -> {
            dlBatchDao.upsertDlBatch(repoLoad.getDataLocationName(), repoLoad.getDlBatch());
            // The DL_BATCH write and the repository update both come before the check, so a failed
            // check undoes both.
            repoLoadDao.updateRepoLoadLastDlBatchSyncedRevision(repoLoad);
            checkRepoLoadOptimisticLocking(repoLoad);
            return null;
        }));
    }

    private void checkRepoLoadOptimisticLocking(RepoLoad repoLoad) {
        // This second read runs inside the open repository transaction, after the update above.
        Optional<RepoLoad> optionalCurrentRepoLoad = repoLoadDao.queryRepoLoad(repoLoad.getDataLocationName(), repoLoad.getLoadId());
        if (!optionalCurrentRepoLoad.isPresent()) {
            throw new OptimisticLockingFailureException("Repo Load [" + repoLoad.getLoadId() + "] disappeared since read.");
        }

        // Example: a load read at revision 7 that now shows revision 8 was changed concurrently,
        // so this throws and both transactions roll back.
        if (!Objects.equals(optionalCurrentRepoLoad.get().getLoadOrBatchRevision(), repoLoad.getLoadOrBatchRevision())) {
            throw new OptimisticLockingFailureException("Repo Load [" + repoLoad.getLoadId() + "] changed since read.");
        }
    }

    public int maxUpdatesPerSync() {
        return SystemProperties.intProp("com.drarara.mdm.DlBatchSynchronizer.maxUpdatesPerSync", 1000);
    }

}
