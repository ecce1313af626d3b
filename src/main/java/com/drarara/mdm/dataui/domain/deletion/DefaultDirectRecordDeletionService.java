/*
 * Deletes records directly for an author: within one template holding both a data-location
 * transaction and a repository transaction, it creates a DELETE load, checks the records out into
 * that load at golden or master level according to the context's view type, marks the load's
 * records of that entity for deletion, and submits the load job. The load id created first ties
 * the later steps together and is what the caller gets back. A context of any view type other than
 * GD or MD is rejected before any transaction starts.
 */
package com.drarara.mdm.dataui.domain.deletion;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.delete.DeleteScope;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.datahub.services.delete.DeletionAbortedException;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.datahub.services.load.DirectDeleteLoadRepository;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.Set;

import org.springframework.transaction.PlatformTransactionManager;

public class DefaultDirectRecordDeletionService implements DirectRecordDeletionService {
    /**
     * Creates the load that every later step of a deletion refers to.
     */
    private final DirectDeleteLoadRepository directDeleteLoadRepository;

    private final DeletionService deletionService;

    private final LoadService loadService;

    /**
     * The repository transaction manager is fixed, while the data-location one is looked up per
     * call from the context's data location.
     */
    private final PlatformTransactionManager repositoryTransactionManager;
    private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;

    /**
     * Only one of the two checkout services is used per call, chosen by the view type.
     */
    private final GoldenAuthoringCheckoutService goldenCheckoutService;
    private final MasterAuthoringCheckoutService masterCheckoutService;

    /**
     * Supplies the author's roles, which are passed to checkout.
     */
    private final PlatformUserRoleRepository userRoleRepository;

    /**
     * Every dependency is required; a null one fails here with NullPointerException rather than
     * midway through a deletion.
     */
    public DefaultDirectRecordDeletionService(DirectDeleteLoadRepository directDeleteLoadRepository,
                                              DeletionService deletionService,
                                              LoadService loadService,
                                              PlatformTransactionManager repositoryTransactionManager,
                                              DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
                                              GoldenAuthoringCheckoutService goldenCheckoutService,
                                              MasterAuthoringCheckoutService masterCheckoutService,
                                              PlatformUserRoleRepository userRoleRepository) {
        this.directDeleteLoadRepository = checkNotNull(directDeleteLoadRepository);
        this.deletionService = checkNotNull(deletionService);
        this.loadService = checkNotNull(loadService);
        this.repositoryTransactionManager = checkNotNull(repositoryTransactionManager);
        this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
        this.goldenCheckoutService = checkNotNull(goldenCheckoutService);
        this.masterCheckoutService = checkNotNull(masterCheckoutService);
        this.userRoleRepository = checkNotNull(userRoleRepository);
    }


    @Override
    public LoadId deleteRecords(final DataAccessContext checkoutContext,
                                final ConditionalRecordIDList recordIDs,
                                final String authorName,
                                final DeleteType deleteType,
                                final IntegrationJobName jobName,
                                final ApplicationName applicationName)
            throws DeletionAbortedException {
        // All arguments are required and fail fast with NullPointerException before any load is
        // created.
        checkNotNull(applicationName);
        checkNotNull(checkoutContext);
        checkNotNull(recordIDs);
        checkNotNull(deleteType);
        checkNotNull(jobName);
        checkNotNull(authorName);

        // Only golden (GD) or master (MD) views can be checked out; any other view type raises
        // IllegalArgumentException.
        checkArgument(checkoutContext.getViewType() == DataAccessViewType.GD
                || checkoutContext.getViewType() == DataAccessViewType.MD, "checkoutContext's viewType must be GD or MD");


        // The data-location transaction manager depends on the context's data location, so the
        // template is built for each call.
        DataLocationAndRepositoryTransactionTemplate txTemplate =
                new DataLocationAndRepositoryTransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(checkoutContext.getDloc()),
                        repositoryTransactionManager);

        // Order matters: the load id from the first step is handed to checkout, deletion marking
        // and job submission, so the load must exist before any of them.
        return txTemplate.execute((dlocTxStatus, repoTxStatus) -> {
            // Création du Load de type DELETE
            LoadId loadId = directDeleteLoadRepository.createDirectDeleteLoad(checkoutContext.getDloc(),
                    authorName,
                    applicationName);

            // Récupération des roles de l'auteur
            Set<String> roles = userRoleRepository.getUserRoles(authorName);

            // Checkout
            if (checkoutContext.getViewType() == DataAccessViewType.GD) {
                // Checkout au niveau G
                goldenCheckoutService.checkoutRecords(checkoutContext, loadId, recordIDs, roles, authorName);
            } else {
                // Checkout au niveau M
                masterCheckoutService.checkoutRecords(checkoutContext, loadId, recordIDs, roles, authorName);
            }

            // Lancement du marquage de suppression
            DeleteScope.RecordType recordType;
            // Picks the record type the same way as the checkout branch above, so marking targets
            // the level that was checked out; for example, a GD context checks out golden records
            // and marks GOLDEN ones.
            if (checkoutContext.getViewType() == DataAccessViewType.GD) {
                recordType = DeleteScope.RecordType.GOLDEN;
            } else {
                recordType = DeleteScope.RecordType.MASTER;
            }
            // The scope is limited by data location, load and entity only, and
            // FilterCondition.TRUE adds no further filter, so it relies on the checkout having
            // placed the requested records in this load.
            deletionService.markForDeletion(
                    DeleteScope.builder()
                            .dataLocation(checkoutContext.getDloc())
                            .loadId(loadId)
                            .entity(checkoutContext.getEntity())
                            .recordType(recordType)
                            .selection(FilterCondition.TRUE)
                            .build(),
                    deleteType,
                    authorName);

            // Lancement du job de loadService
            loadService.submitLoad(loadId, jobName, authorName);

            return loadId;
        });
    }

}
