/*
 * Confirms a caller-given list of golden records in one pass and returns the new load id. Inside a
 * template spanning the data location's transaction and the repository's transaction, it takes a
 * fresh load id, records a load for the performer, checks the given golden records out into that
 * load, confirms master records in it and finally submits the load under the job name. The steps
 * depend on this order: checkout and confirmation refer to the load created first, and submission
 * comes last.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dups.mgmt.DupsMgmtService;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsConfirmationService;
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.Optional;

import org.springframework.transaction.PlatformTransactionManager;

public class DefaultDirectDupsConfirmationService implements DirectDupsConfirmationService {

	private final DupsMgmtService					dupsMgmtService;
	private final LoadService						loadService;
	private final PlatformTransactionManager		repositoryTransactionManager;
	private final DataLocationTransactionManagerProvider	dataLocationTransactionManagerProvider;
	private final DirectDupsConfirmLoadDao			directDupsConfirmLoadDao;

	public DefaultDirectDupsConfirmationService(
			final DupsMgmtService dupsMgmtService,
			final LoadService loadService,
			final DirectDupsConfirmLoadDao directDupsConfirmLoadDao,
			final PlatformTransactionManager repositoryTransactionManager,
			final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider) {
		this.dupsMgmtService = checkNotNull(dupsMgmtService);
		this.loadService = checkNotNull(loadService);
		this.directDupsConfirmLoadDao = checkNotNull(directDupsConfirmLoadDao);
		this.repositoryTransactionManager = checkNotNull(repositoryTransactionManager);
		this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
	}

	@Override
	public LoadId confirmGoldenRecords(
			final DataAccessContext checkoutContext,
			final ConditionalRecordIDList recordIDs,
			final String performerName,
			final IntegrationJobName jobName,
			final ApplicationName appName) {
		// All arguments are null-checked up front, so a missing one fails before any transaction
		// starts.
		checkNotNull(checkoutContext);
		checkNotNull(appName);
		checkNotNull(jobName);
		checkNotNull(performerName);
		checkNotNull(recordIDs);

		// The data location's transaction manager is picked from the checkout context and paired
		// with the repository manager, so every step in the callback runs under both transactions.
		final DataLocationAndRepositoryTransactionTemplate txTemplate = 
				new DataLocationAndRepositoryTransactionTemplate(
						this.dataLocationTransactionManagerProvider.getTransactionManager(
								checkoutContext.getDloc()), 
						this.repositoryTransactionManager);
		return txTemplate.execute((dlocTxStatus, repoTxStatus) -> {
					// A new load id is taken on every call, so each confirmation gets a load of
					// its own.
					final LoadId loadId = loadService.nextLoadId();

					this.directDupsConfirmLoadDao.createLoad(
							checkoutContext.getDloc(), 
							appName,
							loadId,
							performerName);

					// The given record list is checked out into the new load, with the optional
					// final argument left empty.
					this.dupsMgmtService.checkoutByGoldenRecords( 
							checkoutContext.getDloc(),
							loadId,
							checkoutContext.getEntity(), 
							recordIDs,
							Optional.empty());
					
					// FilterCondition.TRUE adds no filter, so confirmation is narrowed only by the
					// load, which was created in this call.
					this.dupsMgmtService.confirmMasterRecords(
							checkoutContext.getDloc(),
							loadId, 
							checkoutContext.getEntity(), 
							FilterCondition.TRUE);
					
					// Submission comes after checkout and confirmation, under the given job name
					// and performer.
					this.loadService.submitLoad(loadId, jobName, performerName);
					
					return loadId;
				});

	}
}
