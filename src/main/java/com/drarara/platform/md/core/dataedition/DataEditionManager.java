/*
 * Moves data editions through their lifecycle: between OPEN and MAINTENANCE, closing one edition
 * while opening its successor on the same branch, creating the first branch and edition of a data
 * location, and replacing the deployed model edition an edition uses. Each public instance method
 * opens its own work unit for mUser, loads objects by ID, changes them, persists, and closes the
 * work unit in a finally block. Model assignments go through internalSetDeployedModelEdition,
 * which also refreshes the branch's purge jobs, and through updateEngineQueues, which compares the
 * old and new models' job queues in the engine configuration. Closing and model switching require
 * MAINTENANCE status and no unfinished integration batches.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.impl.RetentionPolicyUnionImpl;
import com.drarara.platform.integration.polling.JobQueueHelper;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.md.core.purge.PurgeJobDefFactory;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataBranchJob;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataEditionManager {

	/**
	 * Supplies the short-lived work units each operation opens; mUser is the user every one of
	 * them is created for.
	 */
	private IWorkUnitFactory mWorkUnitFactory;
	private String mUser;

	public DataEditionManager(IWorkUnitFactory pWorkUnitFactory, String pUser) {
		mWorkUnitFactory = pWorkUnitFactory;
		mUser = pUser;
	}

	/**
	 * Reads the edition in its own work unit and counts its integration batches whose status is
	 * not finished; nothing is persisted.
	 */
	public int countNotFinishedIntegrationBatches(IDValue pDataEditionID) {
		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataEdition dataEdition = (DataEdition) wu.getObjectByID(DataEdition.class, pDataEditionID);

			return internalCountUnfinishedIntegrationBatches(dataEdition);
		}
		finally {
			wu.close();
		}
	}

	public int countNotFinishedIntegrationLoads(IDValue pDataEditionID) {
		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataEdition dataEdition = (DataEdition) wu.getObjectByID(DataEdition.class, pDataEditionID);

			return internalCountUnfinishedIntegrationLoads(dataEdition);
		}
		finally {
			wu.close();
		}
	}

	/**
	 * Running loads are taken from the edition's branch, not from the edition itself.
	 */
	private int internalCountUnfinishedIntegrationLoads(DataEdition pJustLoadedDataEdition) {
		return pJustLoadedDataEdition.getDataBranch().getRunningLoads().size();
	}

	/**
	 * An empty batch list gives 0, which callers treat as permission to proceed.
	 */
	private int internalCountUnfinishedIntegrationBatches(DataEdition pJustLoadedDataEdition) {
		return ListUtil.countMatching(pJustLoadedDataEdition.getIntegrationBatches(), new Predicate<IntegrationBatch>() {
			@Override
			public boolean apply(IntegrationBatch pObject) {
				return !pObject.getStatus().isFinishedStatus();
			}
		});
	}

	/**
	 * Throws IllegalStateException unless the edition is OPEN; returns false without any change
	 * when loads are running and pIgnoreUnfinishedLoads is false.
	 */
	public boolean switchToMaintenance(IDValue pDataEditionID, boolean pIgnoreUnfinishedLoads) {
		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataEdition dataEdition = (DataEdition) wu.getObjectByID(DataEdition.class, pDataEditionID);
			assertStatus(dataEdition, DataEditionStatus.OPEN);
			if (!pIgnoreUnfinishedLoads && internalCountUnfinishedIntegrationLoads(dataEdition) != 0) {
				return false;
			}

			dataEdition.setStatus(DataEditionStatus.MAINTENANCE);
			// The new status is persisted and the work unit closed before the recheck below, which
			// reads the edition again in a fresh work unit.
			wu.persist();
		}
		finally {
			wu.close();
		}

		// When running loads are ignored there is no recheck and the switch always counts as done.
		if (pIgnoreUnfinishedLoads) {
			return true;
		}

		// check that there aren't any more Loads that started
		IWorkUnit wuForCheck = mWorkUnitFactory.createWorkUnit(mUser);

		// A load may start between the first count and the persist; for example, a first count of
		// 0 followed by one load starting gives a second count of 1, so the edition is put back to
		// OPEN and false is returned.
		try {
			DataEdition dataEdition = (DataEdition) wuForCheck.getObjectByID(DataEdition.class, pDataEditionID);
			if (internalCountUnfinishedIntegrationLoads(dataEdition) == 0) {
				return true;
			}
			dataEdition.setStatus(DataEditionStatus.OPEN); // switch back the edition to open
			wuForCheck.persist();

			return false; // notify calling method that this was actually finally not possible

		}
		finally {
			wuForCheck.close();
		}
	}

	/**
	 * Throws IllegalStateException unless the edition is in MAINTENANCE.
	 */
	public void switchToOpen(IDValue pDataEditionID) {
		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataEdition dataEdition = (DataEdition) wu.getObjectByID(DataEdition.class, pDataEditionID);
			assertStatus(dataEdition, DataEditionStatus.MAINTENANCE);

			dataEdition.setStatus(DataEditionStatus.OPEN);
			wu.persist();
			return;
		}
		finally {
			wu.close();
		}
	}

	private void assertStatus(DataEdition pDataEdition, DataEditionStatus pExpectedStatus) {
		// Identity comparison is enough here because DataEditionStatus values are compared as
		// constants.
		if (pDataEdition.getStatus() != pExpectedStatus) {
			throw new IllegalStateException(new StringBuilder("DataEdition should be in ").append(pExpectedStatus)
					.append(" status").toString());
		}

	}

	/**
	 * Returns null without calling persist when the MAINTENANCE edition still has unfinished
	 * batches; otherwise marks it CLOSED, adds an OPEN successor on the same branch using the
	 * given deployed model edition, updates engine queues, persists, and returns the successor's
	 * ID.
	 */
	public IDValue closeAndCreate(IDValue pDataEditionToCloseID, IDValue pDeployedModelEditionIDForNewDataEdition,
			String pNewDataEditionDescription, IRuntimeModelsFactory pRTGenService, ISemProgressMonitor pMonitor) {
		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataEdition dataEdition = (DataEdition) wu.getObjectByID(DataEdition.class, pDataEditionToCloseID);
			assertStatus(dataEdition, DataEditionStatus.MAINTENANCE);
			if (internalCountUnfinishedIntegrationBatches(dataEdition) != 0) {
				return null;
			}

			dataEdition.setStatus(DataEditionStatus.CLOSED);

			DeployedModelEdition dme = (DeployedModelEdition) wu.getObjectByID(DeployedModelEdition.class,
					pDeployedModelEditionIDForNewDataEdition);
			// The successor is added to the same branch as the edition being closed.
			DataEdition newDataEdition = dataEdition.getDataBranch().addDataEdition();

			newDataEdition.setDescription(pNewDataEditionDescription);
			newDataEdition.setStatus(DataEditionStatus.OPEN);

			// Throws IllegalArgumentException if the deployed model edition belongs to another
			// data location; this happens before persist, so persist is never reached on that
			// path.
			internalSetDeployedModelEdition(newDataEdition, dme, wu, pRTGenService, pMonitor);

			IDValue newEditionIDValue = newDataEdition.getIDValue();
			// Updates engine queues

			long branchId = dataEdition.getBranchID();
			String dataLocationName = dataEdition.getDataLocationName();
			// The closed edition still holds the old model, which is what the queue comparison
			// must start from.
			DeployedModelEdition oldDME = dataEdition.getDeployedModelEdition();
			DeployedModelEdition newDME = dme;

			updateEngineQueues(branchId, dataLocationName, oldDME, newDME);
			wu.persist();

			return newEditionIDValue;
		}
		finally {
			wu.close();
		}
	}

	/**
	 * Queue names from jobs with a blank queue name are skipped; names used by both models are
	 * left untouched, leftover old names are removed, and leftover new names are registered to
	 * suspend on error. Example: old {A, B} and new {B, C} remove A, register C, and leave B
	 * alone. newDME must not be null.
	 */
	protected void updateEngineQueues(long branchId, String dataLocationName, DeployedModelEdition oldDME,
			DeployedModelEdition newDME) {
		// @formatter:off
		Set<String> oldQueueNames = new HashSet<String>();
		if (oldDME != null) {
			// When creating the new edition (called from closeAndCreate), the old edition exists.
			// When in creation (called from createRootDataEdition), the old edition does not exists.

			Collection<DeployedModelEditionJob> oldJobs = oldDME.getDeployedJobs();
			for (DeployedModelEditionJob job : oldJobs) {
				String queueName = job.getQueueName();
				if (StringUtils.hasText(queueName)) {
					// Old and new names are built the same way from data location, branch and job
					// queue, so the set comparison below matches like with like.
					oldQueueNames.add(EngineHelper.getQueueName(dataLocationName, JobQueueHelper.getEngineQueueName(branchId, queueName)));
				}
			}
		}

		Set<String> newQueueNames = new HashSet<String>();
		for (DeployedModelEditionJob job : newDME.getDeployedJobs()) {
			String queueName = job.getQueueName();
			if (StringUtils.hasText(queueName)) {
				String fullName = EngineHelper.getQueueName(dataLocationName, JobQueueHelper.getEngineQueueName(branchId, queueName));
				// A true result means the old model used this queue too, so it is dropped from the
				// removal set and not registered again.
				if (!oldQueueNames.remove(fullName)) {
					newQueueNames.add(fullName);
				}
			}
		}
		try {
			// Removal happens before registration; an IOException here propagates unchecked, so
			// callers never reach their persist call.
			EngineConfiguration.remove(oldQueueNames.toArray(new String[oldQueueNames.size()]));
			EngineConfiguration.setSuspendOnError(true, newQueueNames.toArray(new String[newQueueNames.size()]));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// @formatter:on
	}

	/**
	 * Fails with IllegalStateException when the data location already has branches; otherwise
	 * creates a root branch with one OPEN edition bound to the given deployed model edition and
	 * returns that edition.
	 */
	public DataEdition createRootDataEdition(IDValue pDataLocationID, String pBranchName, String pBranchLabel,
			String pBranchDescription, IDValue pDeployedModelEditionID, String pDataEditionDescription,
			IRuntimeModelsFactory pRTGenService, ISemProgressMonitor pMonitor) {

		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataLocation owner = (DataLocation) wu.getObjectByID(DataLocation.class, pDataLocationID);
			if (!owner.getDataBranches().isEmpty()) {
				throw new IllegalStateException("DataLocation already contain some branches");
			}

			DataBranch rootBranch = owner.addDataBranch();
			owner.setRootDataBranch(rootBranch);
			rootBranch.setName(pBranchName);
			rootBranch.setLabel(pBranchLabel);
			rootBranch.setDescription(pBranchDescription);

			DataEdition dataEdition = rootBranch.addDataEdition();

			dataEdition.setStatus(DataEditionStatus.OPEN);
			dataEdition.setDescription(pDataEditionDescription);

			DeployedModelEdition dme = (DeployedModelEdition) wu.getObjectByID(DeployedModelEdition.class,
					pDeployedModelEditionID);
			internalSetDeployedModelEdition(dataEdition, dme, wu, pRTGenService, pMonitor);

			// here we know it is the first creation, and we never updated the root edition
			// oldQueues is null.
			updateEngineQueues(dataEdition.getBranchID(), dataEdition.getDataLocationName(), null, dme);

			wu.persist();

			return dataEdition;
		}
		finally {
			wu.close();
		}
	}

	/**
	 * Rejects a deployed model edition from another data location, assigns it, then refreshes the
	 * branch's purge jobs without forced deprecation; the deprecation comment is a fixed text with
	 * the short date and time appended directly.
	 */
	protected void internalSetDeployedModelEdition(DataEdition dataEdition, DeployedModelEdition dme,
			IWorkUnit pRepoWorkUnit, IRuntimeModelsFactory pRTGenService, ISemProgressMonitor pMonitor) {
		if (!dataEdition.getDataBranch().getDataLocation().equals(dme.getDataLocation())) {
			throw new IllegalArgumentException("DME should belong to DataLocation");
		}

		dataEdition.setDeployedModelEdition(dme);

		updatePurgeJobs(pRepoWorkUnit,
				dataEdition.getDataBranch(), pRTGenService, pMonitor, false, new StringBuilder(
						"Assign Deployed Model Edition to Data Edition").append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date())).toString());
	}

	/**
	 * Gathers the distinct model editions used by the branch's editions, deprecates the existing
	 * PURGE_JOB jobs when the first two editions in sorted order use different models or
	 * pForceDeprecation is set, and, when the branch reports no purge job, builds one from the
	 * merged retention policies of all gathered models.
	 */
	public static void updatePurgeJobs(IWorkUnit pRepoWorkUnit, DataBranch pDataBranch,
			IRuntimeModelsFactory pRTGenService, ISemProgressMonitor pMonitor, boolean pForceDeprecation,
			String pComments) {
		// Update purge definition for this branch.

		pMonitor.beginJob(Messages.getString("DataLocationDBSchemaHelper_UpdateJobDefs", pMonitor.getLocale()), -1); //$NON-NLS-1$
		try {

			// We do not re-create the purge job if is edition is associated to edition that have the same
			// model edition.
			// If not currently job is deprecaded and a new job created based on the models edition used.

			List<ModelEdition> allUsedModelEdition = new ArrayList<ModelEdition>();

			// Sorted with the "-editionID" property comparator; the change check below compares
			// the first two editions of this order, and the first model gathered also supplies the
			// provider that builds the purge job.
			List<DataEdition> dataEditionsToConsider = ListUtil.sortedCopy(pDataBranch.getDataEditions(),
					ObjectUtils.propertyComparator("-editionID")); //$NON-NLS-1$

			for (DataEdition dataEdition : dataEditionsToConsider) {
				ModelEdition newEdition = dataEdition.getDeployedModelEdition().getModelEdition();
				if (allUsedModelEdition.contains(newEdition) == false) {
					allUsedModelEdition.add(newEdition);
				}
			}

			// Example: editions using M2, M1, M1 in sorted order give models [M2, M1] and a
			// difference between the first two, so changeEdition is true; M1, M1, M2 also give two
			// models, but the first two editions match, so it is false.
			boolean changeEdition = allUsedModelEdition.size() > 1
					&& dataEditionsToConsider.size() > 1
					&& !dataEditionsToConsider.get(0).getDeployedModelEdition().getModelEdition()
							.equals(dataEditionsToConsider.get(1).getDeployedModelEdition().getModelEdition());

			if (changeEdition || pForceDeprecation) {
				pMonitor
						.task(Messages.getString("DataLocationDBSchemaHelper_ListOldJobs", pMonitor.getLocale())); //$NON-NLS-1$
				List<DataBranchJob> dmeJobsToDeprecate = new ArrayList<DataBranchJob>();
				for (DataBranchJob dmeJob : pDataBranch.getDataBranchJobs()) {
					if (dmeJob.getJobType() == JobType.PURGE_JOB) {
						dmeJobsToDeprecate.add(dmeJob);
					}
				}
				if (dmeJobsToDeprecate.size() > 0) {
					for (DataBranchJob dmeJob : dmeJobsToDeprecate) {
						// Deprecated purge jobs stay attached to the branch and carry pComments as
						// the reason.
						dmeJob.setDeprecated(true);
						dmeJob.setDeprecationComment(pComments);
					}
				}
			}

			if (pDataBranch.getPurgeJob() == null) {
				pMonitor.task(
						Messages.getString("DataLocationDBSchemaHelper_GeneratePurgeJobDefs", pMonitor.getLocale()));

				IPurgeJob purgeJob = null;
				RetentionPolicyUnionImpl mainRetention = new RetentionPolicyUnionImpl();
				IExtendedRuntimeModelsProvider modelProvider = null;

				// Each used model edition contributes its retention policy to one union, so a
				// single purge job covers data kept under any of them.
				for (int i = 0; i < allUsedModelEdition.size(); i++) {
					IExtendedRuntimeModelsProvider mp = pRTGenService
							.getRuntimeModelProvider(new SemSubProgressMonitor(pMonitor), allUsedModelEdition.get(i));
					if (i == 0) {
						modelProvider = mp;
					}

					IRuntimeRetentionPolicy rp = mp.getLogicalModel().getRetentionPolicy().asRuntime();

					mainRetention.merge(rp);

				}
				purgeJob = modelProvider.getPurgeJob(mainRetention);

				pMonitor.task(Messages.getString("DataLocationDBSchemaHelper_StoringJobDefs", pMonitor.getLocale()));

				// A null purge job adds nothing; otherwise its definition is created in the
				// caller's work unit and attached to the branch as a PURGE_JOB on SEM_SYS_QUEUE.
				if (purgeJob != null) {
					PurgeJobDefFactory purgeFactory = new PurgeJobDefFactory(pRepoWorkUnit);
					JobDefinition jobDef = purgeFactory.getPurgeJobDefinition(purgeJob);

					DataBranchJob dataBranchJob = pDataBranch.addDataBranchJob();
					dataBranchJob.setJobDefinition(jobDef);
					dataBranchJob.setJobType(JobType.PURGE_JOB);
					dataBranchJob.setQueueName("SEM_SYS_QUEUE");
				}
			}
		}
		finally {
			// Called in finally so the monitor's job is ended even when generation fails.
			pMonitor.done();
		}

	}

	/**
	 * Requires MAINTENANCE; returns false without changes when batches are unfinished, otherwise
	 * binds the new deployed model edition, updates engine queues, persists and returns true.
	 */
	public boolean switchDeployedModelEdition(IDValue pDataEditionToModify, IDValue pDeployedModelEditionIDToUse,
			IRuntimeModelsFactory pRTGenService, ISemProgressMonitor pMonitor) {

		IWorkUnit wu = mWorkUnitFactory.createWorkUnit(mUser);

		try {
			DataEdition dataEdition = (DataEdition) wu.getObjectByID(DataEdition.class, pDataEditionToModify);
			assertStatus(dataEdition, DataEditionStatus.MAINTENANCE);
			if (internalCountUnfinishedIntegrationBatches(dataEdition) != 0) {
				return false;
			}

			// Updates engine queues
			DeployedModelEdition oldDME = dataEdition.getDeployedModelEdition();
			DeployedModelEdition newDME = (DeployedModelEdition) wu.getObjectByID(DeployedModelEdition.class,
					pDeployedModelEditionIDToUse);

			internalSetDeployedModelEdition(dataEdition, newDME, wu, pRTGenService, pMonitor);

			updateEngineQueues(dataEdition.getBranchID(), dataEdition.getDataLocationName(), oldDME, newDME);

			wu.persist();
		}
		finally {
			wu.close();
		}

		return true;
	}
}
