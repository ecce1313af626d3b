package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.backend.runtime.models.CacheAllRuntimeGenerationService;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMergeResult;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * This class help compute artifact related to the DB of a {@link DataLocation}. It has the current configuration of the
 * Location as state and extract diffs from it.
 *
 * It can create {@link DeployedModelEditionJob} that can deploy the {@link ModelEdition}.
 *
 */
public class DataLocationDBSchemaHelper {

	/**
	 * Data location this helper computes schema diffs and install jobs for.
	 */
	private DataLocation mDataLocation;

	private DataSource mDataLocationDataSource;

	private DBMeta mDBMeta;

	private IRuntimeModelsFactory mLocalRTGenService;

	/**
	 * Null until the first getDataLocationSchema call, then reused for the rest of this helper's
	 * life.
	 */
	private IDBSchema mDataLocationSchema;
	private ArrayList<DeployedModelEdition> mDeployedModelEditions;

	private DBSchemaMerger mMerger;
	private DBSchemaDiffer mDiffer;

	private IDDLFactory mDDLFactory;

	/**
	 * Keyed by model edition internal ID. Entries are never evicted, so a diff stays fixed for
	 * this helper even if the database changes.
	 */
	private Map<UUID, IDBSchemaDiff> mSchemaDiffCache = new HashMap<>();

	public DataLocationDBSchemaHelper(DataLocation pDataLocation, DataSource pDataLocationDataSource,
			IRuntimeModelsFactory pPlatformRuntimeGenerationService) {
		Objects.requireNonNull(pDataLocation, "DataLocation cannot be null");
		Objects.requireNonNull(pDataLocationDataSource, "DataLocationDataSource cannot be null");
		Objects.requireNonNull(pPlatformRuntimeGenerationService, "RuntimeGenerationService cannot be null");
		mDataLocation = pDataLocation;
		// Copied before sorting so the data location's own collection keeps its order. Editions
		// end up oldest first by internal creation date.
		mDeployedModelEditions = new ArrayList<>(pDataLocation.getDeployedModelEditions());
		Collections.sort(mDeployedModelEditions, new Comparator<DeployedModelEdition>() {

			@Override
			public int compare(DeployedModelEdition pO1, DeployedModelEdition pO2) {
				return pO1.getInternalCreationDate().compareTo(pO2.getInternalCreationDate());
			}
		});

		// Let's create a cache of runtime model
		mLocalRTGenService = new CacheAllRuntimeGenerationService(pPlatformRuntimeGenerationService);

		// Determine the DBMeta that will allow us to manipulate the DB
		mDBMeta = DBMeta.getMeta(pDataLocationDataSource);

		mDataLocationDataSource = pDataLocationDataSource;

		mMerger = new DBSchemaMerger();
		// The merger is configured here once and shared by every diff computation of this helper.
		mMerger.setMergeSequenceProps(false);
		mDiffer = new DBSchemaDiffer();
		// DDL dialect is resolved from the same data source as the DBMeta, so generated statements
		// target that database.
		mDDLFactory = DDLFactoryUtil.getDDLFactory(pDataLocationDataSource);
	}

	/**
	 * @return the DB meta that represents the DataLocation linked to this helper.
	 */
	public DBMeta getDBMeta() {
		return mDBMeta;
	}

	/**
	 * @param pMonitor
	 * @return the {@link IDBSchema} that represent the current state of the layout of the data location. The result is
	 *         cached the first time to avoid round trip on subsequent call.
	 */
	public IDBSchema getDataLocationSchema(ISemProgressMonitor pMonitor) {
		// Work is -1 because the reverse step reports its own progress through a sub monitor.
		pMonitor.beginJob(Messages.getString("DataLocationDBSchemaHelper_ComputingDBSchema", pMonitor.getLocale(), //$NON-NLS-1$
				mDataLocation.getDisplayName()), -1);
		try {
			// Cache check sits inside the try so done() still runs on a cache hit. The schema is
			// reverse engineered once per helper; DDL applied later is not seen by this instance.
			if (mDataLocationSchema != null) {
				return mDataLocationSchema;
			}
			// Let's reverse engineer the DB
			mDataLocationSchema = SchemaRevengFactory.reverseSchema(mDataLocationDataSource,
					new SemSubProgressMonitor(pMonitor));
			return mDataLocationSchema;
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * Assert a merge was possible. If not throws a runtime exception
	 *
	 * @param mergeResult
	 *            The merge result.
	 * @param pLocale
	 */
	private void assertMergeOk(DBSchemaMergeResult mergeResult, Locale pLocale) {
		// A single merge problem aborts. All problems are joined with newlines into one exception
		// message.
		if (mergeResult.getProblems().isEmpty() == false) {
			throw new RuntimeException(Messages.getString("DataLocationDBSchemaHelper_ErrorsDuringMerge", pLocale, //$NON-NLS-1$
					StringUtils.join(mergeResult.getProblems(), "\n"))); //$NON-NLS-1$
		}
	}

	/**
	 * @param pModelEditionToInstall
	 *            The model edition to install.
	 * @param pMonitor
	 *            Monitor to report progress and check cancel .
	 * @return the schema that patch the DB schema of the DataLocation to match the schema of the
	 *         {@link DeployedModelEdition} argument. This Schema can be only a patch ie. it will never drop any object of
	 *         alter object down. The result is cached to avoid useless roundtrip.
	 */
	public IDBSchemaDiff getSchemaDiffForUpdate(ModelEdition pModelEditionToInstall, ISemProgressMonitor pMonitor) {
		pMonitor.beginJob(Messages.getString("DataLocationDBSchemaHelper_ComputingDDLDiff", pMonitor.getLocale(), //$NON-NLS-1$
				pModelEditionToInstall.getDisplayName()), -1);

		try {
			// A cached diff was computed against the cached location schema, so repeated installs
			// of the same edition reuse it unchanged.
			IDBSchemaDiff diff = mSchemaDiffCache.get(pModelEditionToInstall.getInternalID());
			if (diff == null) {
				IExtendedRuntimeModelsProvider runtimeModelProv = mLocalRTGenService
						.getRuntimeModelProvider(new SemSubProgressMonitor(pMonitor), pModelEditionToInstall);
				IDBSchema requiredDBSchema = runtimeModelProv.getPhysicalModel().getFullDBSchema();

				IDBSchema currentDLocSchema = getDataLocationSchema(new SemSubProgressMonitor(pMonitor));

				pMonitor.task(Messages.getString("DataLocationDBSchemaHelper_ComputingNewDBSchema", //$NON-NLS-1$
						pMonitor.getLocale()));
				// The current schema is merged with the required one rather than replaced. Diffing
				// from current to that merge yields only additions and alterations. Merge progress
				// goes to a lazy monitor and is not reported to the caller.
				DBSchemaMergeResult mergeResult = mMerger.mergeDBSchemas(new LazySemProgressMonitor(),
						Arrays.asList(currentDLocSchema, requiredDBSchema));
				assertMergeOk(mergeResult, pMonitor.getLocale());
				IDBSchema mergedSchema = mergeResult.getMergedSchema();

				pMonitor.task(Messages.getString("DataLocationDBSchemaHelper_ComputingDDLDiffToApply", //$NON-NLS-1$
						pMonitor.getLocale()));

				// assert that the diff will patch only
				diff = mDiffer.diffDBSchemas(currentDLocSchema, mergedSchema);

				// Any removal of tables, columns, indexes, sequences or source code fails with the
				// same message. This keeps the result a patch that never drops objects.
				if (diff.getTablesToRemove().size() > 0) {
					throw new RuntimeException(Messages.getString("DataLocationDBSchemaHelper_UnexpectedDiff", //$NON-NLS-1$
							pMonitor.getLocale()));
				}
				if (diff.getColumnsToRemove().size() > 0) {
					throw new RuntimeException(Messages.getString("DataLocationDBSchemaHelper_UnexpectedDiff", //$NON-NLS-1$
							pMonitor.getLocale()));
				}

				if (diff.getIndexesToRemove().size() > 0) {
					throw new RuntimeException(Messages.getString("DataLocationDBSchemaHelper_UnexpectedDiff", //$NON-NLS-1$
							pMonitor.getLocale()));
				}
				if (diff.getSequencesToRemove().size() > 0) {
					throw new RuntimeException(Messages.getString("DataLocationDBSchemaHelper_UnexpectedDiff", //$NON-NLS-1$
							pMonitor.getLocale()));
				}
				if (diff.getSourceCodeToRemove().size() > 0) {
					throw new RuntimeException(Messages.getString("DataLocationDBSchemaHelper_UnexpectedDiff", //$NON-NLS-1$
							pMonitor.getLocale()));
				}

				// Only diffs that pass every check are cached; a failing one is recomputed on the
				// next call.
				mDiffer.assertDiffApplicable(diff);
				mSchemaDiffCache.put(pModelEditionToInstall.getInternalID(), diff);
			}

			return diff;

		} finally {
			pMonitor.done();
		}
	}

	/**
	 * @param pModelEditionToInstall
	 *            The model edition until to install.
	 * @param pMonitor
	 *            Monitor to report progress and check for cancellation during the process.
	 * @return the result get the Physical model to install and compute the schema of the DB.
	 */
	public IDBSchema getModelEditionRequiredSchema(ModelEdition pModelEditionToInstall, ISemProgressMonitor pMonitor) {
		pMonitor.beginJob(Messages.getString("DataLocationDBSchemaHelper_ComputingMESchema", pMonitor.getLocale(), //$NON-NLS-1$
				pModelEditionToInstall.getDisplayName()), -1);
		try {
			IExtendedRuntimeModelsProvider runtimeModelProv = mLocalRTGenService
					.getRuntimeModelProvider(new SemSubProgressMonitor(pMonitor), pModelEditionToInstall);
			IPhysicalModel physicalModelForModelEditionToInstall = runtimeModelProv.getPhysicalModel();
			return physicalModelForModelEditionToInstall.getFullDBSchema();
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * @param pJobName
	 *            The name of the job.
	 * @param pWorkUnit
	 *            the work unit to persist this job. but <b>will not</b> commit it.
	 * @param pDME
	 *            the deployed model edition
	 * @param pMonitor
	 *            monitor to report progress.
	 * @return a non persisted {@link DeployedModelEditionJob} that will update the schema of the DataLocation linked to
	 *         this helper. This job can be a patch or an install of the DB. It will mutate the {@link DeployedModelEdition}
	 *         given.
	 */
	public DeployedModelEditionJob createInstallJobDefinition(String pJobName, IWorkUnit pWorkUnit,
			DeployedModelEdition pDME, ISemProgressMonitor pMonitor) {
		pMonitor.beginJob(Messages.getString("DataLocationDBSchemaHelper_CreateInstallJob", pMonitor.getLocale(), //$NON-NLS-1$
				pDME.getDisplayName()), -1);

		try {

			// May return the cached diff for this model edition.
			IDBSchemaDiff schemaDiff = getSchemaDiffForUpdate(pDME.getModelEdition(), new SemSubProgressMonitor(pMonitor));

			// Create the job
			JobDefinition jobDefinition = new JobDefinition(pWorkUnit.getObjMgr());
			jobDefinition.setName(pJobName);
			JobTaskDefContainer asTaskCont = new JobTaskDefContainer(jobDefinition);

			// Let's build the DDL
			List<DDLStatement> stmts = DDLFactoryUtil.getModifyDDLStmts(mDDLFactory, schemaDiff);
			// Tasks are added in the order the DDL factory returns them. An empty diff still
			// yields a job with no tasks.
			for (DDLStatement stmt : stmts) {
				asTaskCont.addDBDDLTaskDefinition(stmt.getLabel(), stmt.getSQL());
			}

			// Mutates the given deployed model edition by attaching the new job.
			DeployedModelEditionJob dmeJob = pDME.addDeployedModelEditionJob();
			dmeJob.setJobType(JobType.INSTALL_DDL_JOB);
			dmeJob.setJobDefinition(jobDefinition);
			return dmeJob;
		} finally {
			pMonitor.done();
		}

	}

	/**
	 * Update integration jobs of the given Installation. The DataLocation type must be DEV else it will throw a runtime
	 * exception.
	 * 
	 * @param pRepoWorkUnit
	 *            Work unit with the deployed job to update thus persist, will also be <b>persisted</b>
	 * @param pDeployedModelEdition
	 *            The deployed model edition to update
	 * @param pMonitor
	 *            the monitor to report progress
	 */
	public void updateIntegrationJobs(IWorkUnit pRepoWorkUnit, DeployedModelEdition pDeployedModelEdition,
			ISemProgressMonitor pMonitor) {

		// The check uses the deployed model edition's own data location, not the one held by this
		// helper.
		if (pDeployedModelEdition.getDataLocation().getLocationType() != DataLocationType.DEV) {
			throw new RuntimeException(
					Messages.getString("DataLocationDBSchemaHelper_CannotUpdateDMEInProduction", pMonitor.getLocale()));
		}

		// The date is appended to "DeployedModelEdition update" with no separator. It uses short
		// date and time in the default locale.
		updateIntegrationJobs(pRepoWorkUnit, pDeployedModelEdition, pMonitor, mLocalRTGenService,
				new StringBuilder("DeployedModelEdition update") //$NON-NLS-1$
						.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
								.format(new Date()))
						.toString());

		// The static overload does not persist, so each public entry point persists itself.
		pRepoWorkUnit.persist();
	}

	/**
	 * Create the Integration Jobs for a newly created {@link DeployedModelEdition}
	 * 
	 * @param pRepoWorkUnit
	 * @param pDeployedModelEdition
	 * @param pMonitor
	 */
	public void createIntegrationJobs(IWorkUnit pRepoWorkUnit, DeployedModelEdition pDeployedModelEdition,
			ISemProgressMonitor pMonitor) {

		// Only valid for an edition with no current integration jobs. No deprecation comment is
		// set, since nothing current is replaced.
		if (!pDeployedModelEdition.getCurrentIntegrationJobs().isEmpty()) {
			throw new RuntimeException(
					"DeployedModelEdition already contains integration jobs us eupdateIntegrationJobs instead");
		}
		updateIntegrationJobs(pRepoWorkUnit, pDeployedModelEdition, pMonitor, mLocalRTGenService, null);

		pRepoWorkUnit.persist();
	}

	/**
	 * Update the integration jobs contains in the given Deployed model edition.
	 * 
	 * @param pRepoWorkUnit
	 *            Work unit with the deployed job to update thus persist, will also be <b>persisted</b>
	 * @param pDeployedModelEdition
	 *            The deployed model edition to update
	 * @param pMonitor
	 *            the monitor to report progress
	 * @param pDeprecationComment
	 *            Comment set on the existing integration jobs when they are deprecated. May be null.
	 */
	static void updateIntegrationJobs(IWorkUnit pRepoWorkUnit, DeployedModelEdition pDeployedModelEdition,
			ISemProgressMonitor pMonitor, IRuntimeModelsFactory pRTGenService, String pDeprecationComment) {
		pMonitor.beginJob(Messages.getString("DataLocationDBSchemaHelper_UpdateJobDefs", pMonitor.getLocale()), -1); //$NON-NLS-1$
		try {
			// Reloaded through the work unit so the changes land on the instance that unit tracks
			// and persists.
			DeployedModelEdition deployedModelEdition = (DeployedModelEdition) pRepoWorkUnit.getObjectByID(
					pDeployedModelEdition.getClass(), pDeployedModelEdition.getIDValue());

			pMonitor.task(Messages.getString("DataLocationDBSchemaHelper_ListOldJobs", pMonitor.getLocale())); //$NON-NLS-1$
			List<DeployedModelEditionJob> dmeJobsToDeprecate = new ArrayList<>();
			// Every INTEGRATION_JOB entry is deprecated, including ones already deprecated, whose
			// comment is overwritten.
			for (DeployedModelEditionJob dmeJob : deployedModelEdition.getDeployedJobs()) {
				if (dmeJob.getJobType() == JobType.INTEGRATION_JOB) {
					dmeJobsToDeprecate.add(dmeJob);
				}
			}

			if (dmeJobsToDeprecate.size() > 0) {
				for (DeployedModelEditionJob dmeJob : dmeJobsToDeprecate) {
					dmeJob.setDeprecated(true);
					dmeJob.setDeprecationComment(pDeprecationComment);
				}
			}

			pMonitor.task(Messages.getString("DataLocationDBSchemaHelper_GenerateIntegrationJobDefs", //$NON-NLS-1$
					pMonitor.getLocale()));
			// Create new job for all model jobs for this deployed model edition
			IExtendedRuntimeModelsProvider modelProvider = pRTGenService.getRuntimeModelProvider(
					new SemSubProgressMonitor(pMonitor), deployedModelEdition.getModelEdition());
			List<IModelJob> modelJobs = modelProvider.getLogicalModel().getModelJobs();

			// All integration jobs are generated before any is stored. A generation failure adds
			// no new job entries, though deprecation flags are already set.
			List<IIntegrationJob> integrationJobs = new ArrayList<IIntegrationJob>();
			for (IModelJob modelJob : modelJobs) {
				integrationJobs.add(modelProvider.getIntegrationJob(modelJob));
			}

			pMonitor.task(Messages.getString("DataLocationDBSchemaHelper_StoringJobDefs", pMonitor.getLocale())); //$NON-NLS-1$
			// One factory is built with the logical model's variables and shared by all job
			// definitions.
			IntegrationJobDefFactory factory = new IntegrationJobDefFactory(pRepoWorkUnit,
					modelProvider.getLogicalModel().getVariables());
			for (IIntegrationJob integrationJob : integrationJobs) {
				JobDefinition jobDef = factory.getJobDefinition(integrationJob);
				DeployedModelEditionJob deployedModelEditionJob = deployedModelEdition.addDeployedModelEditionJob();
				deployedModelEditionJob.setJobDefinition(jobDef);
				deployedModelEditionJob.setJobType(JobType.INTEGRATION_JOB);
				// Each deployed job runs on the queue declared by its model job.
				deployedModelEditionJob.setQueueName(integrationJob.getModelJob().getQueueName());
			}
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * The display name follows "DB Install" and a space.
	 */
	public static String getInstallJobName(DeployedModelEdition pDME) {
		return new StringBuilder("DB Install ") //$NON-NLS-1$
				.append(pDME.getDisplayName())
				.toString();
	}

	public static String getPatchJobName(DeployedModelEdition pDME) {
		// The patch name is "DB Patch ", then short date and time in the default locale, a space,
		// and the model edition's display name. The install name uses the deployed edition's name
		// instead.
		String jobName = new StringBuilder("DB Patch ")// //$NON-NLS-1$
				.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date())) //
				.append(" ") //$NON-NLS-1$
				.append(pDME.getModelEdition().getDisplayName())
				.toString();
		return jobName;
	}

}
