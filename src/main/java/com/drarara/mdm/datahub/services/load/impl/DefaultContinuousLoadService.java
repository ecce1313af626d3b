package com.drarara.mdm.datahub.services.load.impl;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.load.ContinuousLoadDataSupport;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.datahub.services.load.IntegrationJobEntityPhysicalNameProvider;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits the data of each scheduled continuous load at its submit interval: when the source tables
 * of its job's entities hold rows of the continuous load, a new integration load is created, the
 * rows are moved into it and it is submitted to the continuous load's integration job, on behalf
 * of its batch submitter.
 */
public class DefaultContinuousLoadService implements ContinuousLoadService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultContinuousLoadService.class);

	private final LoadService loadService;
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final IntegrationJobEntityPhysicalNameProvider entityPhysicalNameProvider;
	private final ScheduledExecutorService scheduler;
	private final Map<LoadId, ScheduledFuture<?>> scheduledLoads = new ConcurrentHashMap<>();

	public DefaultContinuousLoadService(LoadService loadService, DataLocationDataSourceProvider dataLocationDataSourceProvider,
			DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
			IntegrationJobEntityPhysicalNameProvider entityPhysicalNameProvider, ScheduledExecutorService scheduler) {
		this.loadService = loadService;
		this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
		this.dataLocationLogicalModelProvider = dataLocationLogicalModelProvider;
		this.entityPhysicalNameProvider = entityPhysicalNameProvider;
		this.scheduler = scheduler;
	}

	@Override
	public void schedule(LoadId continuousLoadId, long submitInterval) {
		unschedule(continuousLoadId);
		scheduledLoads.put(continuousLoadId, scheduler.scheduleWithFixedDelay(() -> submitPendingData(continuousLoadId),
				submitInterval, submitInterval, TimeUnit.MILLISECONDS));
	}

	@Override
	public void unschedule(LoadId continuousLoadId) {
		final ScheduledFuture<?> scheduled = scheduledLoads.remove(continuousLoadId);
		if (scheduled != null) {
			scheduled.cancel(false);
		}
	}

	/**
	 * Submits the rows loaded under the continuous load id since the last submit, if there are any.
	 * A failure is logged and the next interval tries again.
	 */
	void submitPendingData(LoadId continuousLoadId) {
		try {
			final DataLocationName dataLocationName = loadService.getDataLocationForLoad(continuousLoadId);
			final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
			final LoadInformation continuousLoad = loadService.queryLoadInformation(continuousLoadId);
			final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
			// The source tables of the continuous load's job's entities.
			final Collection<String> tableNames = entityPhysicalNameProvider.getEntityTableNames(dataLocationName,
					continuousLoad.integrationJobName());
			final ContinuousLoadDataSupport data = new ContinuousLoadDataSupport(dataSource, model.getTargetDatabaseType(),
					continuousLoadId, tableNames);
			if (!data.hasDataToSubmit()) {
				return;
			}
			final LoadId loadId = loadService.getNewLoadID(dataLocationName, continuousLoad.programName(),
					"Continuous load " + continuousLoad.continuousLoadName(), continuousLoad.batchSubmitter());
			try {
				data.moveDataToLoad(loadId);
				loadService.submitLoad(loadId, continuousLoad.integrationJobName(), continuousLoad.batchSubmitter(), continuousLoadId);
			} catch (RuntimeException e) {
				// The rows go back to the continuous load and the new load is canceled, so that the
				// next interval submits them again.
				new ContinuousLoadDataSupport(dataSource, model.getTargetDatabaseType(), loadId, tableNames)
						.moveDataToLoad(continuousLoadId);
				loadService.cancelLoad(loadId, continuousLoad.batchSubmitter());
				throw e;
			}
		} catch (Exception e) {
			LOGGER.error("Continuous load {}: submit failed", continuousLoadId, e);
		}
	}
}
