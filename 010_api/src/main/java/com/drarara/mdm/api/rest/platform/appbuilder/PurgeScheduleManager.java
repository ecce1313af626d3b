package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.PurgeScheduleMetadata;
import com.drarara.mdm.integration.purge.PurgeSchedulerImpl;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

/**
 * Maps the single purge scheduler of a data location to and from PurgeScheduleMetadata, and keeps
 * the running purge scheduler service in step with the stored active flag.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class PurgeScheduleManager extends AbstractDataLocationSingletonManager<PurgeScheduleMetadata, PurgeScheduler> {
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
		// Captured before setActive overwrites it.
		final boolean wasActive = mdaObject.isActive();
		mdaObject.setCronExpression(metadata.cronExpression());
		mdaObject.setActive(metadata.active());
		mdaObject.setPurgeRepository(metadata.purgeRepositoryArtifacts());
		// Stop-then-start order: an active schedule is restarted, so a new cron expression takes
		// effect. Active to inactive only stops, and inactive to active only starts.
		if (wasActive) {
			this.purgeSchedulerService.stop();
		}
		if (mdaObject.isActive()) {
			this.purgeSchedulerService.start();
		}
	}

	@Override
	PurgeScheduler getMdaObject(final DataLocation location) {
		Preconditions.checkNotNull(location);
		return location.getPurgeScheduler();
	}
}
