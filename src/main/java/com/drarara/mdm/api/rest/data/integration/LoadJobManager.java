/*
 * Looks up the job instance id and queue name recorded on a load and forwards suspend, resume or
 * kill calls to the standalone engine under the data location's name string. A load without a
 * bound job or queue, and the engine's state exceptions caught here, become
 * InternalServerErrorException. Each operation checks its arguments for null, resolves the
 * instance first and then the queue, so a load missing both reports only the missing job instance.
 */
package com.drarara.mdm.api.rest.data.integration;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;

import jakarta.ws.rs.InternalServerErrorException;

import java.util.UUID;

/**
 * Suspends, resumes and kills the integration jobs bound to loads.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class LoadJobManager {
	/**
	 * Required non-null at construction; all three operations go through this one engine.
	 */
	private final DefaultStandaloneEngineImpl engine;

	LoadJobManager(final DefaultStandaloneEngineImpl engine) {
		this.engine = Preconditions.checkNotNull(engine);
	}

	void suspendJob(final DataLocationName dataLocationName, final LoadInformation loadInformation) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(loadInformation);

		final UUID jobInstance = requireJobInstance(loadInformation);
		final String queueName = requireFullQueueName(loadInformation);
		try {
			engine.suspendJob(dataLocationName.nameString(), queueName, jobInstance);
		} catch (final DefaultStandaloneEngineImpl.JobInstanceNotRunningException e) {
			throw new InternalServerErrorException("Unable to suspend job (not being currently processed)");
		}
	}

	void resumeJob(final DataLocationName dataLocationName, final LoadInformation loadInformation) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(loadInformation);

		final UUID jobInstance = requireJobInstance(loadInformation);
		final String queueName = requireFullQueueName(loadInformation);
		try {
			engine.resumeJob(dataLocationName.nameString(), queueName, jobInstance);
		} catch (final DefaultStandaloneEngineImpl.JobInstanceNotSuspendedException e) {
			throw new InternalServerErrorException("Unable to resume job (not being currently processed)");
		}
	}

	void killJob(final DataLocationName dataLocationName, final LoadInformation loadInformation) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(loadInformation);

		final UUID jobInstance = requireJobInstance(loadInformation);
		final String queueName = requireFullQueueName(loadInformation);
		try {
			// The engine receives the location name, the queue and the instance id in that order,
			// as in the other two operations.
			engine.killJob(dataLocationName.nameString(), queueName, jobInstance);
		} catch (final DefaultStandaloneEngineImpl.JobInstanceNotSuspendedException e) {
			throw new InternalServerErrorException("Unable to kill job (not being currently processed)");
		}
	}

	/**
	 * The id comes from the load's recorded integration job instance; null means no job was bound,
	 * reported with the load id.
	 */
	private UUID requireJobInstance(final LoadInformation loadInformation) {
		final UUID uuid = loadInformation.integrationJobInstanceId();
		if (uuid == null) {
			throw new InternalServerErrorException("No job instance bound to load " + loadInformation.loadId());
		}
		return uuid;
	}

	/**
	 * Returns the queue name recorded on the load unchanged; null means no queue was bound.
	 */
	private String requireFullQueueName(final LoadInformation loadInformation) {
		final String queueName = loadInformation.integrationJobQueueName();
		if (queueName == null) {
			throw new InternalServerErrorException("No queue bound to load " + loadInformation.loadId());
		}
		return queueName;
	}
}
