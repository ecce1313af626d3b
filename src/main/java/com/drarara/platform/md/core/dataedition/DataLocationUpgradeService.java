/*
 * Decides whether a data location's schema must be upgraded by comparing its stored schema version
 * and admin-progress marker with the target version of the last registered upgrade script, and
 * carries out that upgrade. upgradeDataLocation reloads the location in its own work unit and
 * validates its open model editions. It builds their runtime model providers, guesses a version
 * from the live schema when none is stored, then runs in order every script whose target lies
 * above the stored version. The new version is persisted after each script. A final sanity check
 * compares the reverse-engineered schema with the merged expected schema and only logs what it
 * finds. executeUpgradeJob runs a job definition on a standalone engine and blocks until it ends.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.LoggingProgressWrapper;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.models.CacheAllRuntimeGenerationService;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMergeResult;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.LogMgr4ProgressWrapper;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.engine.joblogimpl.JobLogUtil;
import com.drarara.platform.md.core.modeledition.IModelEditionValidationService;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.runtime.extensions.hub.DefaultRuntimeTemplate;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upgrade execution service.
 * <p>
 * This service allow to upgrade an outdated Data Location schema to the new
 * version, using the registered upgrade scripts.
 * </p>
 */
class DataLocationUpgradeService {
	/**
	 * Shared by the static helpers and by the progress wrapper in upgradeDataLocation; warnings
	 * from the sanity check are written here.
	 */
	static final Logger LOGGER = LoggerFactory.getLogger(DataLocationUpgradeService.class);

	/**
	 * Null until the first call to getAllUpgradeScripts, which assigns it only after the ordering
	 * check passes; every later call reuses it.
	 */
	private static List<DataLocUpgradeScript> sDataLocUpgradeScripts;

	/**
	 * A missing stored version always means an upgrade is needed, since the version must first be
	 * guessed from the live schema.
	 */
	public static boolean requiresUpgrade(DataLocation pDataLocation) {
		if (pDataLocation.getSchemaVersion() == null) {
			return true;
		}
		Version parsedSchemaVersion = Version.parseVersion(pDataLocation.getSchemaVersion());
		// Returns false when the stored version is above the expected one, or equal to it with no
		// admin progress; e.g. with expected 3.1.0, a stored 3.2.0 gives false, 3.1.0 with admin
		// progress set gives true, and 3.0.0 gives true.
		if (parsedSchemaVersion.compareTo(getExpectedDataLocationVersion()) >= 0
				&& (!parsedSchemaVersion.equals(getExpectedDataLocationVersion())
						|| pDataLocation.getAdminProgress() == null)) {
			return false;
		}

		return true;
	}

	/**
	 * Checks whether an existing data location is compatible with the current installed product version or not,
	 * i.e. its schema version is the expected one and no administration operation is in progress.
	 * 
	 * @param pDataLocation
	 * 
	 * @return true if the data location is compatible with the current product version
	 * 
	 */
	public static boolean isCompatibleVersion(DataLocation pDataLocation) {
		// A version above the expected one is not compatible, because only equality is accepted
		// here.
		if (pDataLocation.getAdminProgress() == null && 
			pDataLocation.getSchemaVersion() != null &&
			Version.parseVersion(pDataLocation.getSchemaVersion()).equals(getExpectedDataLocationVersion())) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether an existing data location was created with a product version higher than the current product version.
	 * In that case, trying to run this data location will likely fail. 
	 * 
	 * @param pDataLocation
	 * 
	 * @return true if the data location is higher than the current product version
	 * 
	 */
	public static boolean isOutdatedSoftware(DataLocation pDataLocation) {
		// Only the remaining case gives true: a stored version strictly above the expected one,
		// e.g. stored 3.2.0 against expected 3.1.0, where requiresUpgrade is false and
		// isCompatibleVersion is false.
		if (requiresUpgrade(pDataLocation) || isCompatibleVersion(pDataLocation)) {
			return false;
		}
		return true;
	}
	
	private IRuntimeModelsFactory mRuntimeGenerationService;
	private IDrararaPlatformUser mUser;
	private IWorkUnitFactory mWUFactory;
	private DataSource mDataLocationDataSource;
	private DataSource mRepositoryDataSource;
	private IModelEditionValidationService mModelEditionValidationService;

	/**
	 * Reads the DataLocation objects through a fresh work unit for the given user, keeps those
	 * that requiresUpgrade accepts, and sorts them by their name property; the work unit is closed
	 * even when loading or filtering throws.
	 */
	public static List<DataLocation> listDataLocationsToUpgrade(String pUsername, IWorkUnitFactory repoWUFactory) {
		IWorkUnit wu = repoWUFactory.createWorkUnit(pUsername);
		try {
			Collection<DataLocation> dlocs = wu.getObjects(DataLocation.class, null);
			List<DataLocation> list = ListUtil.filter(dlocs, new Predicate<DataLocation>() {
				@Override
				public boolean apply(DataLocation pObject) {
					return requiresUpgrade(pObject);
				}
			});
			Collections.sort(list, ObjectUtils.propertyComparator("name"));
			return list;
		} finally {
			wu.close();
		}
	}

	DataLocationUpgradeService(IRuntimeModelsFactory pRuntimeGenerationService, IDrararaPlatformUser pPlatformUser,
		IWorkUnitFactory pWuFactory, DataSource pRepositoryDatasource, DataSource pDataLocationDataSource,
		IModelEditionValidationService pModelEditionValidationService) {
        // The given factory is wrapped once here, and this wrapper serves both the provider
        // lookups and the integration job updates below.
        mRuntimeGenerationService = new CacheAllRuntimeGenerationService(pRuntimeGenerationService);
        mUser = pPlatformUser;
        mWUFactory = pWuFactory;
        mRepositoryDataSource = pRepositoryDatasource;
        mDataLocationDataSource = pDataLocationDataSource;
        mModelEditionValidationService = pModelEditionValidationService;
    }

	/**
	 * Perform the upgrade of the current schema.
	 * 
	 * @param pProgressMonitor
	 */
    public void upgradeDataLocation(DataLocation pDataLocation, final ISemProgressMonitor pProgressMonitor) throws DataLocationUpgradeException {
    	// All progress below goes through this wrapper around the caller's monitor and the class
    	// logger.
    	final LoggingProgressWrapper wrapper = new LoggingProgressWrapper(pProgressMonitor, LOGGER);
        final IWorkUnit wu = mWUFactory.createWorkUnit(mUser.getUsername());
        try {
        	// The location is reloaded by ID in this method's own work unit, so the version
        	// changes below are made on that copy and saved by wu.persist().
        	final DataLocation localDataLocation = wu.getObjectByID(DataLocation.class, pDataLocation.getIDValue());
        	// Returning here happens before beginJob, so the caller's monitor is never started;
        	// the outer finally still closes the work unit.
        	if (!requiresUpgrade(localDataLocation)){
        		return;
        	}

            // The total of 1600 units is split into preparation, script execution and integration
            // job update, in that order.
            final int prepareUpgradeWorkAmount = 100;
            final int doUpgradeWorkAmount = 1000;
            final int integJobUpgradeAmount = 500;
            wrapper.beginJob(
                    Messages.getString("DataLocationUpgradeService_UpgradeJobTitle", wrapper.getLocale(), localDataLocation.getName()), //$NON-NLS-1$
                    prepareUpgradeWorkAmount + doUpgradeWorkAmount + integJobUpgradeAmount);
            try {
                wrapper.task(Messages.getString("DataLocationUpgradeService_PrepareUpgradeTask", wrapper.getLocale())); //$NON-NLS-1$

            	// 1. Fetch all Runtime Models
            	List<IRuntimeModelsProvider> installedModels = new ArrayList<IRuntimeModelsProvider>();
            	for (DeployedModelEdition dme : localDataLocation.getDeployedModelEditions()) {
            		// Only open editions are validated; an edition with errors aborts the upgrade
            		// before any schema change, with the name of the location passed in.
            		if (dme.getModelEdition().getStatus() == ModelEditionStatus.OPEN) {
	            		// Validating the model edition
	            		ValidationReport report = mModelEditionValidationService.validateModelEdition(dme.getModelEdition(), new LazySemProgressMonitor());
	            		if (report.hasErrors()) {
	            			throw new DataLocationUsesInvalidModelEdition(pDataLocation.getName(), dme.getModelEdition().getDisplayName());
	            		}
            		}
            		installedModels.add(mRuntimeGenerationService.getRuntimeModelProvider(new LazySemProgressMonitor(), dme.getModelEdition()));
            		// Each edition reports an integer share of half the preparation amount, e.g. 3
            		// editions give 100/6 = 16 each; with no editions the loop body never runs, so
            		// the division is never reached.
            		wrapper.worked(prepareUpgradeWorkAmount / (2* localDataLocation.getDeployedModelEditions().size()));
            	}
            	wrapper.worked(prepareUpgradeWorkAmount / 4);
            	
            	// 2. If the schema version is null, perform a reverse to guess the version of the schema.
            	if (localDataLocation.getSchemaVersion() == null) {
            		// Reverse engineering happens only when no version is stored, to give
            		// guessExactSchemaVersion a schema to inspect.
            		IDBSchema reversedSchema = SchemaRevengFactory.reverseSchema(mDataLocationDataSource, new LazySemProgressMonitor());
            		Version exactSchemaVersion = guessExactSchemaVersion(installedModels, reversedSchema);
            		localDataLocation.setSchemaVersion(exactSchemaVersion.toString());
            		// The guessed version is saved at once, so a later failure leaves it stored
            		// and a rerun skips the guess.
            		wu.persist();
            		// Rechecked because the guessed version may already meet the target, in which
            		// case nothing more runs.
            		if (!requiresUpgrade(localDataLocation)) {
            			return;
            		}
            	}
            	
            	wrapper.worked(prepareUpgradeWorkAmount / 4);

            	// Apply the appropriate upgrade scripts
            	final Version dataLocVersion = Version.parseVersion(localDataLocation.getSchemaVersion());
            	wrapper.setJobName(Messages.getString("DataLocationUpgradeService_UpgradingToVersionTask", wrapper.getLocale(), localDataLocation.getName(), dataLocVersion, getExpectedDataLocationVersion())); //$NON-NLS-1$
            	List<DataLocUpgradeScript> upgradeScriptsToApply = new ArrayList<DataLocUpgradeScript>();
            	for (DataLocUpgradeScript upgradeScript : getAllUpgradeScripts()) {
            		// A script is chosen when its target is strictly above the stored version;
            		// because the list is strictly ascending, the chosen scripts form its tail,
            		// e.g. with targets 1.3.0, 2.0.0 and 2.0.1 a location at 2.0.0 gets only the
            		// 2.0.1 script.
            		if (dataLocVersion.compareTo(upgradeScript.getToVersion()) < 0) {
            			upgradeScriptsToApply.add(upgradeScript);
            		}
            	}
            	
            	// The list is empty when the stored version already equals the target but an admin
            	// operation is in progress; then the whole amount is kept and only the sanity
            	// check runs. Otherwise, e.g. 7 scripts get 1000/7 = 142 units each.
            	final int workAmountPerScript = upgradeScriptsToApply.isEmpty() ? doUpgradeWorkAmount : doUpgradeWorkAmount / upgradeScriptsToApply.size(); 
            	for (DataLocUpgradeScript dataLocUpgradeScript : upgradeScriptsToApply) {
            		// Reverse the DataLoc model.
            		IDBSchema reversedSchema = SchemaRevengFactory.reverseSchema(mDataLocationDataSource, new LazySemProgressMonitor());

            		// Each script reports into its own sub-monitor slice of the wrapper.
            		dataLocUpgradeScript.upgrade(mUser, installedModels, reversedSchema, mDataLocationDataSource, mRepositoryDataSource, new SemSubProgressMonitor(wrapper, workAmountPerScript), localDataLocation);

            		// Update the integration jobs once the expected version is reached
                    if (dataLocUpgradeScript.getToVersion().equals(getExpectedDataLocationVersion())){
                        wrapper.task(Messages.getString("DataLocationUpgradeService_UpgradeIntegrationJobs", wrapper.getLocale())); //$NON-NLS-1$
                        for (DeployedModelEdition dme : localDataLocation.getDeployedModelEditions()) {
                            String deprecationComment = new StringBuilder("Data Location Schema Upgrade to ").append(getExpectedDataLocationVersion()).toString();
                            DataLocationDBSchemaHelper.updateIntegrationJobs(wu, dme, new LazySemProgressMonitor(), mRuntimeGenerationService, deprecationComment);
                            // Integer share per edition, e.g. 3 editions give 500/3 = 166 each;
                            // with no editions the loop does not run.
                            wrapper.worked(integJobUpgradeAmount / localDataLocation.getDeployedModelEditions().size());
                        }
                    }
                    
            		localDataLocation.setSchemaVersion(dataLocUpgradeScript.getToVersion().toString());
            		// Saving after each script means that, when a later script throws, the stored
            		// version names the last completed one, and a rerun selects only the scripts
            		// after it.
            		wu.persist();
            	}

                // All the scripts are applied. Let's do some sanity check on the schema
                wrapper.task(Messages.getString("DataLocationUpgradeService_SanityCheckJobName", wrapper.getLocale()));

                IDBSchema reversedSchema = SchemaRevengFactory.reverseSchema(mDataLocationDataSource, new LazySemProgressMonitor());
                List<IDBSchema> schemasToMerge = new ArrayList<IDBSchema>();
                // The expected schema is the merge of the physical models of every installed
                // edition plus the static data location schema.
                for (IRuntimeModelsProvider rtModels : installedModels) {
                	schemasToMerge.add(rtModels.getPhysicalModel());
                }
                schemasToMerge.add(DefaultRuntimeTemplate.getDLocStaticSchema());
                DBSchemaMerger merger = new DBSchemaMerger();
                merger.setMergeSequenceProps(false);
                DBSchemaMergeResult mergeResult = merger.mergeDBSchemas(new LazySemProgressMonitor(), schemasToMerge);
                if (mergeResult.getProblems().size() > 0) {
                    LOGGER.warn(new StringBuilder("Upgrade Sanity Checks failed because of merge problems:\n").append(StringUtils.join(mergeResult.getProblems(),"\n")).toString()); //$NON-NLS-1$
                    // Merge problems end the method normally after a warning; the upgraded version
                    // is already saved and no exception reaches the caller.
                    return;
                } else {
                    IDBSchema expectedSchema = mergeResult.getMergedSchema();
                    DBSchemaDiffer differ = new DBSchemaDiffer();
                    // Sequence start values are not compared
                    differ.setIgnoreSequenceStartWith(true); 
                    IDBSchemaDiff diff = differ.diffDBSchemas(reversedSchema, expectedSchema);
                    if (diff.haveDiffs()) {
                        // Differences are turned into DDL statements with the data location's DDL
                        // factory and only logged as SQL text; nothing is executed.
                        List<DDLStatement> stmts = DDLFactoryUtil.getModifyDDLStmts(DDLFactoryUtil.getDDLFactory(mDataLocationDataSource), diff);
                        String diffAsText = DDLFactoryUtil.getAsSQLText(stmts);
                        LOGGER.warn(new StringBuilder("Upgrade of DataLocation {} completed successfully but DDL differences have been detected after upgrade. This is probably related to additional tables created in the repository schema. Differences as DDL:\n").append(diffAsText).toString(), localDataLocation.getName()); //$NON-NLS-1$
                    }
                }
            } finally {
                wrapper.done();
            }
        } catch (RuntimeException e) {
            // Because executeUpgradeJob throws DataLocationUpgradeException without declaring it,
            // that type is unchecked, so an invalid model edition failure is also logged here
            // before being rethrown.
            LOGGER.error("Upgrade of DataLocation {} failed with exception", pDataLocation.getName(), e); //$NON-NLS-1$
            throw e;
        } finally {
            // Closed on every path, including the early returns and the rethrow.
            wu.close();
        }
    }

	public static Version getExpectedDataLocationVersion() {
	    // Reading the last entry triggers the lazy build and its ordering check, so a badly
	    // ordered list surfaces as a RuntimeException from any version check in this class.
	    return getAllUpgradeScripts().get(getAllUpgradeScripts().size()-1).getToVersion();
    }
	
	public static String upgradeJobName(Locale pLocale, Version pToVersion) {
		// Localized job name, with the target version inserted as text.
		return Messages.getString("DataLocationUpgradeService_UpgradeJob",  pLocale, pToVersion.toString());
	}
	
    /**
     * Builds the list on first use; it is not a synchronized method.
     */
    private static List<DataLocUpgradeScript> getAllUpgradeScripts() {
        if (null == sDataLocUpgradeScripts) {
            List<DataLocUpgradeScript> list = new ArrayList<DataLocUpgradeScript>();
            list.add(new DataLocUpgradeTo1_3_0());
            list.add(new DataLocUpgradeTo2_0_0());
            list.add(new DataLocUpgradeTo2_0_1());
            list.add(new DataLocUpgradeTo2_1_0());
            list.add(new DataLocUpgradeTo2_2_0());
            list.add(new DataLocUpgradeTo2_2_1());
            list.add(new DataLocUpgradeTo2_2_2());
            list.add(new DataLocUpgradeTo3_0_0());
            list.add(new DataLocUpgradeTo3_1_0());
            // The list of versions should be ranked and all different.
            for (int i=1; i<list.size(); i++){
                Version previous = list.get(i-1).getToVersion();
                Version v = list.get(i).getToVersion();
                // Rejects equal or descending neighbours with a RuntimeException; the field then
                // stays null, so each later call rebuilds the list and fails the same way.
                if (previous.compareTo(v)>=0){
                    throw new RuntimeException("Invalid upgrade scripts list: " + previous.toString() + " >= " + v.toString());    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
            sDataLocUpgradeScripts = list;
        }
        return sDataLocUpgradeScripts;
    }
	
	/**
	 * Uses the reversed schema of the Data Location to guess its exact version.
	 * 
	 * @return The guessed version of the schema. 
	 */
	Version guessExactSchemaVersion(List<IRuntimeModelsProvider> pInstalledRTModels, IDBSchema reversedSchema) {
        // Checks run from the most recent schema layout down to the oldest; a DL_BATCH table alone
        // gives 2.0.0.
        if (reversedSchema.containsTable("DL_BATCH")) { //$NON-NLS-1$
            return Version.parseVersion("2.0.0"); //$NON-NLS-1$
        }

		// Can't determine anything without SemPK
		List<IEntity> sdpkEntities = getSDPKBaseEntities(pInstalledRTModels);
		// Without fuzzy base entities the older layouts cannot be told apart, so 1.3.0 is assumed.
		if (sdpkEntities.isEmpty()) {
			return Version.parseVersion("1.3.0");
		}
		
		// Check the presence of the first UM tables
		String firstUMTable = new StringBuilder("UM_").append(sdpkEntities.get(0).getPhysicalName()).toString(); //$NON-NLS-1$
		if (reversedSchema.containsTable(firstUMTable)) {
			return Version.parseVersion("1.3.0");
		}
		
		// Find a reference to SemPK entity
		List<IReference> toSDPKRefs = getToSDPKReferences(pInstalledRTModels);
		// No reference pointing to a fuzzy entity leaves nothing to probe, so 1.2.0 is returned.
		if (toSDPKRefs.isEmpty()) {
			return Version.parseVersion("1.2.0");
		}
		IReference firstRef = toSDPKRefs.get(0);
		String fromMITable = new StringBuilder("MI_").append(firstRef.getFromEntity().getPhysicalName()).toString(); //$NON-NLS-1$
		IDBTable miTable = reversedSchema.getTable(fromMITable);
		// E.g. a first reference from an entity with physical name CUSTOMER and a to-role physical
		// name ACCOUNT makes the check look for column F_ACCOUNT in table MI_CUSTOMER; its absence
		// gives 1.1.0.
		String v12ColName = new StringBuilder("F_").append(firstRef.getForeignAttribute().getToRolePhysicalName()).toString(); //$NON-NLS-1$
		if (!miTable.containsColumn(v12ColName)) {
			return Version.parseVersion("1.1.0");
		}
		
        // Else, this is most probably 1.2.0
		return Version.parseVersion("1.2.0");
	}
	
	/**
	 * Returns the references to a SemPK entity
	 */
	static List<IReference> getToSDPKReferences(List<IRuntimeModelsProvider> pInstalledRTModels) {
		// Collects, in model order and then reference order, each reference whose target entity is
		// fuzzy; guessExactSchemaVersion uses only the first.
		List<IReference> refs = new ArrayList<IReference>(); 
		for (IRuntimeModelsProvider rtModels : pInstalledRTModels) {
			for (IReference ref : rtModels.getLogicalModel().getReferences()) {
				if (ref.getToEntity().isFuzzy()) {
					refs.add(ref);
				}
			}
		}
		return refs;
	}
	
	/**
	 * Return base entities with an SemPK
	 */
	static List<IEntity> getSDPKBaseEntities(List<IRuntimeModelsProvider> pInstalledRTModels) {
		// Concatenates the per-model results in the order of the given providers.
		List<IEntity> allEntities = new ArrayList<IEntity>();
		for (IRuntimeModelsProvider rtModels : pInstalledRTModels) {
			allEntities.addAll(getSDPKBaseEntities(rtModels.getLogicalModel()));
		}
		return allEntities;
	}
	
	protected static List<IEntity> getSDPKBaseEntities(IModel model) {
		List<IEntity> entities = new ArrayList<IEntity>();
		// Keeps the base entities flagged fuzzy, in the order the model returns them.
		for (IEntity ent : model.getBaseEntities()) {
			if (ent.isFuzzy()) {
				entities.add(ent);
			}
		}
		return entities;
	}

	/**
	 * Executes the given upgrade job on a standalone engine and waits for its completion.
	 * 
	 * @param pJobDef Job definition
	 * @param pDataLocationDataSource The Datalocation datasource.  
	 * @param pProgress Progress monitor 
	 */
	public static void executeUpgradeJob(IJobDefinition pJobDef, DataSource pDataLocationDataSource, ISemProgressMonitor pProgress) {
		// A new engine and a random instance UUID are used on each call, so repeated runs do not
		// share engine state or instance identity.
		DefaultStandaloneEngineImpl engine = new DefaultStandaloneEngineImpl();
		JobInstance jobInstance = new JobInstance(pJobDef, UUID.randomUUID());
		JobConfig jobConfig = new JobConfig();
		// The job runs on the UPGRADE cluster and queue, with the data location as default data
		// source.
		jobConfig.setJobClusterName("UPGRADE");
		jobConfig.setQueueName("UPGRADE");
		// Job logs are kept in memory and forwarded to the given monitor.
		IJobLogMgr jobLogMgr = new LogMgr4ProgressWrapper(new InMemoryJobLogMgr(), pProgress);
		jobConfig.setJobLogMgr(jobLogMgr);
		jobConfig.setDefaultDataSource(pDataLocationDataSource);
		// The monitor's total work is the number of task definitions in the job.
		pProgress.beginJob(pJobDef.getName(), pJobDef.getTaskDefinitions().size());
		try {
			Future<IJobLog> future = engine.submit(jobInstance, jobConfig);
			try {
				// Blocks until the job finishes; any status other than DONE becomes a
				// DataLocationUpgradeException carrying the error message built from the job log.
				IJobLog jobLog = future.get();
				if (jobLog.getStatus() != ExecutionLogStatus.DONE) {
					throw new DataLocationUpgradeException(new StringBuilder("Failed to upgrade datalocation:\n") //$NON-NLS-1$
							.append(JobLogUtil.createErrorMessageFromJobLog(jobLog, pJobDef))
							.toString());
				}
			} catch (InterruptedException e) {
				// Interruption and execution failures are wrapped in an unchecked RuntimeException
				// with the cause kept.
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				throw new RuntimeException(e);
			}
		} finally {
			// The monitor is closed whether the job succeeds, fails or the wait is interrupted.
			pProgress.done();
		}
	}

}
