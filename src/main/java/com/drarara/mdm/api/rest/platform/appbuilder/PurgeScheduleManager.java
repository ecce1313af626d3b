/*
 * Keeps a data location's purge schedule in sync between the REST metadata and the location's
 * PurgeScheduler. The schedule is its cron expression, its active flag and whether repository
 * artifacts are purged. The generic read and write are left to
 * AbstractDataLocationSingletonManager, which calls the mapping and lookup hooks here. Writing a
 * schedule also restarts the purge scheduler service for that location.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.PurgeScheduleMetadata;
import com.drarara.mdm.integration.purge.PurgeSchedulerImpl;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

@ParametersAndReturnValuesAreNonnullByDefault
public class PurgeScheduleManager extends AbstractDataLocationSingletonManager<PurgeScheduleMetadata, PurgeScheduler> {
	/**
	 * Runtime scheduler whose jobs put() stops and restarts after each change.
	 */
	private final PurgeSchedulerImpl purgeSchedulerService;

	PurgeScheduleManager(final IRepositoryConfiguredMDAProvider mdaProvider,
			final PurgeSchedulerImpl purgeSchedulerService) {
		super(
			Preconditions.checkNotNull(mdaProvider),
			PurgeScheduler.class
		);
		this.purgeSchedulerService = Preconditions.checkNotNull(purgeSchedulerService);
	}

	@Override
	PurgeScheduleMetadata fromMdaObject(final PurgeScheduler object) {
		Preconditions.checkNotNull(object);
		return PurgeScheduleMetadata.builder()
				.cronExpression(object.getCronExpression())
				.active(object.isActive())
				.purgeRepositoryArtifacts(object.isPurgeRepository())
				.build();
	}

	@Override
	void toMdaObject(final PurgeScheduleMetadata metadata, final PurgeScheduler mdaObject) {
		Preconditions.checkNotNull(metadata);
		Preconditions.checkNotNull(mdaObject);
		mdaObject.setCronExpression(metadata.cronExpression());
		mdaObject.setActive(metadata.active());
		mdaObject.setPurgeRepository(metadata.purgeRepositoryArtifacts());
	}

	@Override
	void put(final DataLocation dataLocation, final PurgeScheduleMetadata metadata) {
		super.put(dataLocation, metadata);
		// Once persisted, as the start reads the active schedules in a work unit of its own.
		// Stop-then-start order: this data location's job is stopped and an active schedule is
		// scheduled again, so a new cron expression takes effect; the others' jobs keep running.
		this.purgeSchedulerService.stop(dataLocation.getDataLocationName());
		// With an inactive schedule only the stop runs, so this location is left with no running
		// purge job.
		if (metadata.active()) {
			this.purgeSchedulerService.start();
		}
	}

	@Override
	PurgeScheduler getMdaObject(final DataLocation location) {
		// The scheduler is held by the location itself; the base class reads and writes the
		// schedule through this hook.
		Preconditions.checkNotNull(location);
		return location.getPurgeScheduler();
	}
}
