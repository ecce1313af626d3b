/*
 * Creates, removes, upgrades and installs model editions into data locations: repository objects
 * that each point to a data source of their own. Each method gets a work unit from the repository
 * realm of the bound MDA provider and does its object work there. It then acts on the location's
 * own data source through SQL or DDL. createDataLocation checks the target data source before it
 * persists and creates tables. removeDataLocation collects IDs in one work unit, closes it, and
 * deletes them all in a single transaction on the repository data source. The execution engine can
 * be unbound to null, and deployModelEdition rejects that case.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.platform.engine.core.ExecutionProgressMonitorAdapter;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.config.PurgeSchedulerConfigurationHelper;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.ModelEditionValidationService;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataBranchJob;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.runtime.extensions.hub.DefaultRuntimeTemplate;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformAccessType;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformPriv;
import com.drarara.platform.security.PermissionDeniedException;

import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.osgi.service.cm.Configuration;

public class DataLocationService {

	private IRepositoryConfiguredMDAProvider mMDAProvider;
	private RuntimeGenerationService mRuntimeGenerationService;
	private IPlatformDataSourceProvider mPlatformDataSourceProvider;
	/**
	 * Set and cleared by the bind and unbind methods; null while no engine is bound, which
	 * deployModelEdition turns into an error.
	 */
	private IExecutionEngine mExecutionEngine;

	public void bindExecutionEngine(IExecutionEngine pExecutionEngine) {
		mExecutionEngine = pExecutionEngine;
	}

	/**
	 * Clears the field whatever engine is passed in.
	 */
	public void unbindExecutionEngine(IExecutionEngine pExecutionEngine) {
		mExecutionEngine = null;
	}

	public void bindRepositoryMDAProvider(final IRepositoryConfiguredMDAProvider pMDAProvider){
		mMDAProvider = pMDAProvider;
	}
	
	public void bindRuntimeGenerationService(final RuntimeGenerationService pGenerationService){
		mRuntimeGenerationService = pGenerationService;
	}

	public void bindPlatformDataSourceProvider(IPlatformDataSourceProvider pDataSourceProvider) {
		mPlatformDataSourceProvider = pDataSourceProvider;
	}

	/**
	 * Needs read access; the listing runs under the caller's username against the repository
	 * realm.
	 */
	public List<DataLocation> getDataLocationsToUpgrade(IDrararaPlatformUser pPlatformUser){
		pPlatformUser.checkPermission(PlatformPriv.DL_DATA_LOCATION, PlatformAccessType.READ);
		return DataLocationUpgradeService.listDataLocationsToUpgrade(pPlatformUser.getUsername(),repoWUFactory());
	}

	/**
	 * Every work unit in this class comes from this realm, so the MDA provider must be bound
	 * before any public method that creates one is called.
	 */
	private IWorkUnitFactory repoWUFactory(){
		return mMDAProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
	}

	public boolean requiresUpgrade(DataLocation pDataLocation) {
		return DataLocationUpgradeService.requiresUpgrade(pDataLocation);
	}

	public boolean isCompatibleVersion(DataLocation pDataLocation) {
		return DataLocationUpgradeService.isCompatibleVersion(pDataLocation);
	}

	/**
	 * Readiness depends only on the version of the location that owns the edition's branch,
	 * reached through edition, branch and location.
	 */
	public boolean isReadyForDataAccess(DataEdition pDataEdition) {
		return DataLocationUpgradeService.isCompatibleVersion(pDataEdition.getDataBranch().getDataLocation());
	}

	public RuntimeGenerationService getRuntimeGenerationService(){
		return mRuntimeGenerationService;
	}

	/**
	 * Needs read-write access, then checks arguments: an invalid name, a missing type, root model,
	 * data source or monitor, or a name already in use all throw RuntimeException before any
	 * object is built; label and description may be null. The work unit is closed on every path.
	 */
	public DataLocation createDataLocation(IDrararaPlatformUser pCreator, String pDataLocationName,
			DataLocationType pDataLocationType, String pDataSourceName, String pDataLocationDescription,
			IDValue pRootModelIDValue, String pDataLocationLabel, ISemProgressMonitor pProgressMoniror){
		pCreator.checkPermission(PlatformPriv.DL_DATA_LOCATION, PlatformAccessType.READ_WRITE);
		IWorkUnit wu = createWorkUnit(pCreator.getUsername());
		try{
			// Assert params
			if( !NameUtil.isValidName(pDataLocationName) ){
				throw new RuntimeException(MessageFormat.format("Datalocation name {0} is not a valid name", pDataLocationName));
			}
			if( pDataLocationType == null ){
				throw new RuntimeException("DataLocation type is mandatory");
			}
			if( pRootModelIDValue == null ){
				throw new RuntimeException("RootModelIDValue is mandatory");
			}
			if( pDataSourceName == null ){
				throw new RuntimeException("DataSourceName is mandatory");
			}
			if( pProgressMoniror == null ){
				throw new RuntimeException("ISemProgressMonitor is mandatory");
			}
			// Uniqueness is checked through a Name property filter in the same work unit that
			// later persists the new location.
			if( !wu.getObjects(DataLocation.class, new PropFilter("Name", pDataLocationName)).isEmpty() ){
				throw new RuntimeException(MessageFormat.format("Datalocation name {0} is already used", pDataLocationName));
			}

			// Create the datalocation
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName(pDataLocationName);
			dataLocation.setLabel(pDataLocationLabel);
			dataLocation.setDescription(pDataLocationDescription);
			dataLocation.setLocationType(pDataLocationType);
			dataLocation.setRootModel((RootModel) wu.getObjectByID(RootModel.class, pRootModelIDValue));
			dataLocation.setDataSourceName(pDataSourceName);
			// A new location is created from the current static schema, so it starts at the
			// version this code expects.
			dataLocation.setSchemaVersion(getExpectedDataLocationVersion().toString());

			// Check the data source is ready
			DataSource datasource = assertDataSourceReadyForDLCreation(pDataSourceName, pDataLocationName, pProgressMoniror.getLocale());

			/* Persist before creating tables */
			wu.persist();

			// Create datalocation tables
			IDDLFactory ddlFactory = DDLFactoryUtil.getDDLFactory(datasource);
			// The factory picks statements for the dialect of the target data source, and they are
			// built from the static data-location schema.
			List<DDLStatement> stmts = DDLFactoryUtil.getCreateDDLStmts(ddlFactory, DefaultRuntimeTemplate.getDLocStaticSchema());
			DDLFactoryUtil.executeDDLStatements(datasource, stmts);

			// Insert the data location row
			SQLUtils.execute(datasource, new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {
					Map<String, Object> insertMap = new HashMap<String,Object>();
					insertMap.put("UUID",
							ConversionUtils.uuid2ByteArray(dataLocation.getInternalID()));
					insertMap.put("CREDATE",
							SQLConversionUtils.utilDate2SqlTimestamp(dataLocation.getInternalCreationDate()));
					insertMap.put("CREATOR", dataLocation.getInternalCreationUser());
					SQLUtils.execute(
							pConnection,
							"insert into DL_DATA_LOC (UUID, CREDATE, CREATOR) values (:UUID, :CREDATE, :CREATOR)",
							insertMap);
					return null;
				}
			});

			return dataLocation;
		}finally{
			wu.close();
		}
	}

	private IWorkUnit createWorkUnit(String pUsername) {
		return repoWUFactory().createWorkUnit(pUsername);
	}


	/**
	 * Collects what must go first, then deletes in one repository transaction: job logs, job
	 * instances, job definitions, pulse configuration links, then the location itself, and last
	 * the engine cluster named after it.
	 */
	public void removeDataLocation(IDrararaPlatformUser pUser, IDValue pDataLocationID) throws PermissionDeniedException{
		pUser.checkPermission(
				PlatformPriv.DL_DATA_LOCATION,  PlatformAccessType.READ_WRITE);

		IWorkUnit wu = createWorkUnit(pUser.getUsername());

		List<IDValue> jobLogs = new ArrayList<IDValue>();
		List<IDValue> jobInstances = new ArrayList<IDValue>();
		List<IDValue> jobDefs = new ArrayList<IDValue>();
		List<IDValue> pulseConfig = new ArrayList<IDValue>();

		// Set inside the try and copied to finals below, because the deletion callback runs after
		// the work unit is closed.
		IDValue datalocID = null;
		String dLocName = null;
		try{
			DataLocation dataLoc = (DataLocation) wu.getObjectByID(DataLocation.class, pDataLocationID);
			datalocID = dataLoc.getIDValue();
			dLocName = dataLoc.getName();


			// job used for installing DME
			for (DeployedModelEdition dme : dataLoc.getDeployedModelEditions()) {
				for (DeployedModelEditionJob dmeJob : dme.getDeployedJobs()) {
					JobDefinition jobDef = dmeJob.getJobDefinition();
					listElementsToDelete(jobDef, jobLogs, jobInstances, jobDefs);
				}
			}


			// Without a purge scheduler configuration props stays null, branch purge jobs are
			// still collected, and no scheduler entries are edited.
			Dictionary<String, Object> props = null;
			try {
				Configuration scheduleConfig = ConfigurationHelper.getOsgiConfiguration("drarara.platform.scheduler.purge");
				if (scheduleConfig != null) {
					props = scheduleConfig.getProperties();
				}

				for (DataBranch branch : dataLoc.getDataBranches()) {
					// job used for purge logs
					for (DataBranchJob job : branch.getDataBranchJobs()) {
						listElementsToDelete(job.getJobDefinition(), jobLogs, jobInstances, jobDefs);
					}

					if (props != null) {
						// Drops the entry for this location name and branch ID from the shared
						// properties; they are written back once after the loop.
						PurgeSchedulerConfigurationHelper.removeConfiguration(dLocName, branch.getBranchID(), props);
					}
				}

				if (props != null) {
					// Written back before any repository row is deleted; an IOException here is
					// rethrown as RuntimeException.
					scheduleConfig.update(props);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}


			// Every pulse configuration is scanned; a link is chosen when its location's internal
			// ID equals this location's internal ID.
			Collection<PulseConfiguration> puleConfigurations = wu.getObjects(PulseConfiguration.class, null);
			for (PulseConfiguration pulseConfiguration : puleConfigurations) {
				for (DataLocationPulseConfig dataLocConfig : pulseConfiguration.getDataLocationPulseConfig()) {
					if(dataLoc.getInternalID().equals(dataLocConfig.getDataLocation().getInternalID())){
						pulseConfig.add(dataLocConfig.getIDValue());
					}
				}
			}
		}finally{
			wu.close();
		}

		final IDValue finalDLocID = datalocID;
		final String finalDLocName = dLocName;
		// The deletion runs on the repository data source as raw object-tree deletes, not through
		// a work unit.
		DataSource repoDS = mPlatformDataSourceProvider.getRepositoryDatasource();

		SQLUtils.execute(repoDS, new ITransactionCallback<Object>() {
			@Override
			public Object doInTransaction(Connection pConnection) {
				IMDADomainMetadata modelmeta = mMDAProvider.getMDADomainManager().getMetadata("com.drarara.mda.domain.repository");
				ObjectTreeDeleter deleter =  new ObjectTreeDeleter(modelmeta.getMetaModel(), modelmeta.getModelMapper());

				// Children are deleted before their parents: logs, then instances, then
				// definitions.
				for (IDValue idValue : jobLogs) {
					 deleter.deleteObjectTree(JobLog.class, idValue, true, pConnection);
				}

				for (IDValue idValue : jobInstances) {
					 deleter.deleteObjectTree(JobInstance.class, idValue, true, pConnection);
				}

				for (IDValue idValue : jobDefs) {
					 deleter.deleteObjectTree(JobDefinition.class, idValue, true, pConnection);
				}

				for (IDValue idValue : pulseConfig) {
					 deleter.deleteObjectTree(DataLocationPulseConfig.class, idValue, true, pConnection);
				}

				// The location goes after every object collected from it above.
				deleter.deleteObjectTree(DataLocation.class, finalDLocID, true, pConnection);

				// Cluster removal runs inside the transaction callback, and its IOException is
				// rethrown from there as RuntimeException.
				try {
					EngineConfiguration.removeCluster(finalDLocName);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	/**
	 * Appends to the caller's lists with no duplicate check: one definition ID, each instance ID,
	 * and each log ID of each instance. A definition with 2 instances of 3 logs each adds 1, 2 and
	 * 6 IDs.
	 */
	public void listElementsToDelete(JobDefinition jobDef, List<IDValue> jobLogs, List<IDValue> jobInstances, List<IDValue> jobDefs){
		jobDefs.add(jobDef.getIDValue());

		for (JobInstance jobInstance : jobDef.getJobInstances()) {
			jobInstances.add(jobInstance.getIDValue());
			for (JobLog jobLog : jobInstance.getJobLogs()) {
				jobLogs.add(jobLog.getIDValue());
			}
		}
	}

	/**
	 * Returns the data source only if its validation query succeeds and reading DL_DATA_LOC fails;
	 * any other outcome throws RuntimeException.
	 */
	public DataSource assertDataSourceReadyForDLCreation(String pDataSourceName, final String pDataLocationName, Locale pLocale) {
		DataSource datasource = getDataLocationDataSource(pDataSourceName, pDataLocationName);

		// Check if data source connection validation succeeds
		try {
			SQLUtils.execute(datasource, new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {

					// The validation query comes from the dialect detected on this connection.
					String validationQuery = DBMeta.getDialect(pConnection).getValidateConnectionQuery();
					SQLUtils.querySingleValue(pConnection, validationQuery);
					return null;
				}
			});
		} catch (SQLCoreException e) {
			// The cause is joined into the message text, not chained.
			throw new RuntimeException("Cannot connect to Data Location datasource:" + e);
		}
		
		
		// Check if data source is not already used by another DL
		try {
			// Read uuid value from dataloc table, if it fails it means it is a new created schema thus dataloc schema 
			// could not be in use
			SQLUtils.execute(datasource, new ITransactionCallback<UUID>() {
				@Override
				public UUID doInTransaction(Connection pConnection) {
					return ConversionUtils.byteArray2UUID((byte[]) SQLUtils.querySingleValue(pConnection,"select UUID from DL_DATA_LOC"));
				}
			});
			// A plain RuntimeException, so the catch below does not swallow it.
			throw new RuntimeException(Messages.getString("DataLocationService_CannotCreateDataLocationSchemaAlreadyContains", pLocale));
		} catch (SQLCoreException pE) {
			return datasource;
		}
	}

	/**
	 * A NamingException from the lookup is wrapped with both the data source and the location
	 * name.
	 */
	private DataSource getDataLocationDataSource(String pDataSourceName, String pDataLocationName) {
		try {
			return mPlatformDataSourceProvider.getDataSource(pDataSourceName);
		} catch (NamingException ex) {
			throw new RuntimeException(MessageFormat.format("Error retrieving datasource named {0} for datalocation {1}",pDataSourceName, pDataLocationName),ex);
		}
	}

	public DataSource getDataLocationDataSource(DataLocation pDataLocation){
		return getDataLocationDataSource(pDataLocation.getDataSourceName(),pDataLocation.getName());
	}

	/**
	 * Admin only; a new validation service over the model design domain and a new upgrade service
	 * are built for each call, given the repository and location data sources.
	 */
	public void upgradeDataLocation(IDrararaPlatformUser pPlatformUser, DataLocation pDataLocation, ISemProgressMonitor pProgressMonitor){
		pPlatformUser.checkAdmin();
		ModelEditionValidationService modelEditionValidationService = new ModelEditionValidationService((ModelDomain)mMDAProvider.getMDADomainManager().getDomain("com.drarara.mda.domain.modeldesign"));
		DataLocationUpgradeService upgradeService = new DataLocationUpgradeService(mRuntimeGenerationService,pPlatformUser,repoWUFactory(),mPlatformDataSourceProvider.getRepositoryDatasource(),getDataLocationDataSource(pDataLocation),modelEditionValidationService);
		upgradeService.upgradeDataLocation(pDataLocation, pProgressMonitor);
	}

	public Version getExpectedDataLocationVersion(){
		return DataLocationUpgradeService.getExpectedDataLocationVersion();
	}

	public void activate(){
	}

	/**
	 * Checks the engine before permissions: the call fails if no engine is bound or any job is
	 * suspended. It then adds the deployed edition, builds and persists its install job, runs it
	 * on the engine and waits. Integration jobs are created only after the install job ends DONE.
	 * The monitor is marked done and the work unit closed on every path.
	 */
	public DeployedModelEdition deployModelEdition( IDrararaPlatformUser pUser, IDValue pDataLocationIDValue, IDValue pModelEditionIDValue, String pDMEDescription, ISemProgressMonitor pProgressMonitor ) {
		// Read once into a local, so an unbind after this check cannot null the engine mid-call.
		final IExecutionEngine executionEngine = mExecutionEngine;
		if (executionEngine == null) {
			throw new RuntimeException("The engine is currently stopped and needs to be started before running this action");
		}
		if (executionEngine.hasSuspendedJobs()) {
			throw new RuntimeException("Some jobs are suspended please restart or cancel the suspended jobs before installing model edition.");
		}


		pUser.checkPermission(PlatformPriv.DL_DATA_LOCATION, PlatformAccessType.READ_WRITE);
		IWorkUnit wu = createWorkUnit(pUser.getUsername());
		try {
			pProgressMonitor.beginJob(Messages.getString("DataLocationManager_InstallME", pProgressMonitor.getLocale()),-1);
			DataLocation dataLoc = (DataLocation) wu.getObjectByID(DataLocation.class, pDataLocationIDValue);
			ModelEdition me = (ModelEdition) wu.getObjectByID(ModelEdition.class, pModelEditionIDValue);
			// The deployed edition is added before the candidate check; if the check fails, the
			// exception skips persist and closing drops it.
			DeployedModelEdition dme = dataLoc.addDeployedModelEdition();

			if( !dme.getModelEditionCandidates().contains(me) ) {
				throw new RuntimeException(Messages.getString("DataLocationManager_DeployError", pProgressMonitor.getLocale(),me.getDisplayName()));
			}

			dme.setModelEdition(me);
			dme.setDescription(pDMEDescription);

			DataSource dataSource = getDataLocationDataSource(dataLoc);
			DataLocationDBSchemaHelper helper = new DataLocationDBSchemaHelper(dataLoc, dataSource, mRuntimeGenerationService);
			// Create the install job definition for the deployed model edition
			DeployedModelEditionJob dmeJob = helper.createInstallJobDefinition(
					DataLocationDBSchemaHelper.getInstallJobName(dme), wu, dme, new SemSubProgressMonitor(pProgressMonitor));

			JobInstance jobInstance = new JobInstance(wu.getObjMgr());
			JobDefinition jobDef = dmeJob.getJobDefinition();
			jobInstance.setJobDefinition(jobDef);
			jobInstance.setName(jobDef.getName());

			// Persists the job definition and instance before submission so the engine's job runs
			// against stored objects.
			wu.persist();

			JobConfig jobConfig = new JobConfig();
			jobConfig.setDefaultDataSource(dataSource);


			// The job runs in the cluster named after the location, the same name
			// removeDataLocation removes from the engine configuration.
			jobConfig.setJobClusterName(dataLoc.getName());
			jobConfig.setQueueName("SEM_SYS_QUEUE");
			IExecutionMonitor monitor = new ExecutionProgressMonitorAdapter(pProgressMonitor, 1);
			jobConfig.setExecutionMonitor(monitor);

			// Job logs are written through their own work unit, separate from wu.
			IWorkUnit wu4Logs = createWorkUnit(pUser.getUsername());
			jobConfig.setJobLogMgr(new WorkUnitJobLogMgr(wu4Logs));

			Future<IJobLog> futureResult = executionEngine.submit(new JobInstanceAdapter(jobInstance, jobConfig.getJobLogMgr()), jobConfig);

			IJobLog result;

			try {
				// Blocks until the install job finishes; any failure from get, including
				// interruption, becomes a localized RuntimeException.
				result = futureResult.get();
			} catch (Exception e) {
				throw new RuntimeException(Messages.getString("DataLocationManager_MEInstallFailed", pProgressMonitor.getLocale()), e );
			}

			// Any status other than DONE fails the install, and the job log's message is put into
			// the error.
			if( result.getStatus() != ExecutionLogStatus.DONE ) {
				throw new RuntimeException(Messages.getString("DataLocationManager_MEInstallFailedDDL", pProgressMonitor.getLocale(),result.getMessage()));
			}

			// Reached only after a successful install; integration jobs are added to the same work
			// unit.
			helper.createIntegrationJobs(wu, dme, new SemSubProgressMonitor(pProgressMonitor));

			return dme;
		} finally {
			pProgressMonitor.done();
			wu.close();
		}
	}	
}
