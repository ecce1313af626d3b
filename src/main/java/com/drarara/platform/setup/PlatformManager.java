/*
 * Works out the platform status from four checks in a fixed order: host requirements, repository
 * connectivity, repository setup state and licence validity. Each status change is reported to the
 * configuration activator and to the listeners. While the repository cannot be reached, the class
 * schedules itself as a Runnable to check again every minute. Repository creation and upgrade
 * build jobs, run them on a standalone engine and wait for them to finish. Creation then stores
 * the licence and installs the registered modules; upgrade then compares the resulting schema with
 * the creation schema. bindDSProvider must run before any method that reads the repository,
 * because it creates the setup-info DAO those methods use.
 */
package com.drarara.platform.setup;

import com.drarara.commons.licensekey.LicenseKeyUtil;
import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.licensekey.mdmlkey.MDMVerifySigProvider;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.time.DBCurrentDateProvider;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.lang.UUIDUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.SafeProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.util.time.AggregatingCurrentDateProvider;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.commons.util.time.OffsetCurrentDateProvider;
import com.drarara.commons.util.time.SystemCurrentDateProvider;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiffConfig;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.schemasetup.UpgradeScript;
import com.drarara.platform.engine.core.ExecutionProgressMonitorAdapter;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.LogMgr4ProgressWrapper;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.engine.joblogimpl.JobLogUtil;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.ChangeSetTask;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DBChangeSet;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DDL;
import com.drarara.mdm.schemasetup.dbchangeset.jaxb.DML;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

/**
 * Main API to manage the platform state: data source connectivity, repository
 * version and license key status. Listeners are notified of status changes.
 */
public class PlatformManager implements IPlatformManager, Runnable {

	/** User recorded as the updater of the upgrades that the platform runs itself. */
	static final String PLATFORM_USER = "platform";

	/**
	 * Rebuilt by initKeyVerifier on every status computation that reaches the licence check, so
	 * the verifier reads the key again from the repository.
	 */
	private LicenseKeyVerifier mLicenseKeyVerifier;

	/**
	 * Copy-on-write list, so listeners can be added or removed while setPlatformStatus is
	 * iterating over them, possibly from the connectivity-check thread.
	 */
	private List<IPlatformStatusChangedListener> mListeners;

	/**
	 * Null until the first computation; getPlatformStatus treats null as a reason to compute.
	 */
	private PlatformStatus mPlatformStatus;

	/**
	 * The result of the last connectivity test: null when it passed. It is not reset when the host
	 * check fails first, so it can hold an older failure.
	 */
	private Exception mDSConnectivityException;

	/**
	 * Runs both the creation job and each upgrade-script job; getInMemoryEngine exposes the same
	 * instance.
	 */
	private IExecutionEngine mEngineForUpgrade;
	
	/**
	 * Reads the key column of the repository; shared by the running verifier and by every verifier
	 * that createLicenseKeyVerifier returns.
	 */
	private LicenseKeyVerifier.ILicenseKeySource mRepositoryLicenseKeySourceProvider;

	/**
	 * Set by bindDSProvider and cleared by unbindDSProvider.
	 */
	private IPlatformDataSourceProvider mPlatformDataSourceProvider;

	/**
	 * Builds the repository-creation job and supplies the reference schema for the check after an
	 * upgrade.
	 */
	private CreateRepoJobFactory mRepoJobFactory;

	/** The setups of the platform modules, run in their registration order. */
	private final Map<PlatformModuleName, PlatformModuleSetup> mModuleSetups = new java.util.LinkedHashMap<>();

	/**
	 * Created in bindDSProvider over the provider bound at that time.
	 */
	private RepositorySetupInfoDAO mRepositorySetupInfoDAO;

	/**
	 * Told whether the platform is ready on start and on every status change.
	 */
	private ConfigurationHelper mConfigurationActivator;

	/** The identity management's first-administrator setup; none when no identity management is bound. */
	private IdmInitialSetup mIdmInitialSetup;

	/**
	 * Built once, on first use, and then reused.
	 */
	private CurrentDateProvider currentDateProvider;

	/**
	 * Non-null only while the connectivity retry is scheduled; stopCheckConnectivitySchedule
	 * clears it together with the next field.
	 */
	private ScheduledExecutorService mConnectivityCheckExecutor;

	/**
	 * The repeating check started on entering REPOSITORY_CONNECTIVITY_ERROR; non-null means one is
	 * already running.
	 */
	private ScheduledFuture<?> mConnectivityCheckSchedule;

	/**
	 * The listener list, job factory, key source and verifier are set up before any data source is
	 * bound; all repository access waits for bindDSProvider.
	 */
	public PlatformManager() {
		mListeners = new CopyOnWriteArrayList<IPlatformStatusChangedListener>();
		mRepoJobFactory = new CreateRepoJobFactory();
		// The key source returns null when reading the column throws a RuntimeException or when
		// the column holds null; otherwise it parses the stored text into a LicenseKey.
		mRepositoryLicenseKeySourceProvider = new LicenseKeyVerifier.ILicenseKeySource() {

			@Override
			public LicenseKey getLicenseKey() {
				String content = null;
				try {
					// This reads the repository through the bound provider, so a missing provider
					// or a failed connection is also reported as "no key".
					content = getLicenseKeyContent();
				} catch(RuntimeException e) {
					/* silent swallowing */
					return null;
				}
				if (content == null) {
					return null;
				}
				return LicenseKeyUtil.readLicenseKey(new StringReader(content));
			}
		};

		// Must come after the key source is assigned, because the verifier takes the field's value
		// at this moment.
		this.initKeyVerifier();

		mEngineForUpgrade = new DefaultStandaloneEngineImpl();
	}

	/**
	 * Creates a new verifier rather than reusing the old one, so any validity it computed earlier
	 * is discarded.
	 */
	private void initKeyVerifier() {
		LicenseKeyVerifier verifier = new LicenseKeyVerifier(
				getCurrentDateProviderForLicense(), new MDMVerifySigProvider());
		verifier.setLicenseKeySource(mRepositoryLicenseKeySourceProvider);
		mLicenseKeyVerifier = verifier;
	}


	/**
	 * Dependency injection
	 * 
	 * @param pDataSourceProvider
	 */
	public void bindDSProvider(IPlatformDataSourceProvider pDataSourceProvider) {
		// The DAO is recreated over the new provider before the status is computed, because
		// computePlatformStatus reads setup info through it.
		mPlatformDataSourceProvider = pDataSourceProvider;
		mRepositorySetupInfoDAO = new RepositorySetupInfoDAO(
				mPlatformDataSourceProvider);
		// Computes the status at once, so the activator and listeners learn the status as soon as
		// a data source is bound.
		this.forceComputeStatus();
	}

	/**
	 * Dependency injection
	 * 
	 * @param pConfigurationActivator
	 */
	public void bindConfigurationActivator(ConfigurationHelper pConfigurationActivator) {
		mConfigurationActivator = pConfigurationActivator;
	}

	/**
	 * Dependency injection
	 * 
	 * @param pConfigurationActivator
	 */
	public void unbindConfigurationActivator(ConfigurationHelper pConfigurationActivator) {
		mConfigurationActivator = null;
	}

	/**
	 * Dependency injection
	 * 
	 * @param pIdmInitialSetup
	 */
	public void bindIdmInitialSetup(IdmInitialSetup pIdmInitialSetup) {
		mIdmInitialSetup = pIdmInitialSetup;
	}

	/**
	 * Dependency injection
	 * 
	 * @param pDataSourceProvider
	 */
	public void unbindDSProvider(IPlatformDataSourceProvider pDataSourceProvider) {
		// Only the provider is cleared; the DAO created at bind time keeps its own reference.
		mPlatformDataSourceProvider = null;
	}

	/**
	 * Reports failure as a returned exception instead of throwing it; null means the dialect's
	 * validation query ran. The statement and the connection are closed in finally blocks, in that
	 * order.
	 */
	private Exception testDataSourceConnectivity() {
		try {
			Connection conn = SQLUtils
					.getConnection(mPlatformDataSourceProvider
							.getRepositoryDatasource());
			try {
				String validateConnection = DBMeta.getMeta(conn).getDialect()
						.getValidateConnectionQuery();
				SQLStmt stmt = new SQLStmt(conn, validateConnection);
				try {
					stmt.execute();
				} finally {
					stmt.close();
				}
			} finally {
				SQLUtils.close(conn);
			}
		} catch (Exception e) {
			return e;
		}
		return null;
	}
	
	public void forceComputeStatus() {
		this.computePlatformStatus();
	}

	public void start() {
		/* Notify the configuration activator of the current readiness. */
		this.maintainServiceStatus();
	}

	public void addPlatformStatusChangeListener(
			IPlatformStatusChangedListener pListener) {
		mListeners.add(pListener);
	}

	public void removePlatformStatusChangeListener(
			IPlatformStatusChangedListener pListener) {
		mListeners.remove(pListener);
	}

	/**
	 * Informations about the platform status : data source connectivity,
	 * repository version, license key status
	 * 
	 * @return status
	 */
	public PlatformStatus getPlatformStatus() {
		// The status is recomputed when it is unknown or on a connectivity error, so every call
		// made during an outage tests the database again. A READY status is re-checked only for
		// expiry, without touching the repository. Any other stored status is returned unchanged.
		if (mPlatformStatus == null
				|| mPlatformStatus == PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR) {
			this.computePlatformStatus();
		} else if (mPlatformStatus == PlatformStatus.PLATFORM_READY
				&& mLicenseKeyVerifier.getValidityStatus() == LicenseKeyVerifier.ValidityStatus.EXPIRED) {
			// the license key may have expired since the status was computed
			this.setPlatformStatus(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED);
			
		}
		return mPlatformStatus;
	}

	/**
	 * cancel(false) lets a check that is already running finish before the executor is shut down;
	 * both references are cleared so that a later outage starts a new schedule.
	 */
	private void stopCheckConnectivitySchedule() {
		if (mConnectivityCheckSchedule != null) {
			mConnectivityCheckSchedule.cancel(false);
			mConnectivityCheckSchedule = null;
			mConnectivityCheckExecutor.shutdown();
			mConnectivityCheckExecutor = null;
		}
	}

	/**
	 * The new value is stored before anything else, so listeners and the activator that query the
	 * manager see it.
	 */
	private void setPlatformStatus(PlatformStatus pPlatformStatus) {
		PlatformStatus oldStatus = mPlatformStatus;
		mPlatformStatus = pPlatformStatus;
		// Repeating the same status neither notifies anyone nor changes the schedule.
		if (oldStatus == pPlatformStatus) {
			/* Don't notify anybody */
			return;
		}
		
		// The first assignment (old status null) skips logging and scheduling but still notifies.
		// For example, a failing first computation at bind time does not start the retry; only a
		// later change into REPOSITORY_CONNECTIVITY_ERROR does.
		if (oldStatus != null) {
			if (mPlatformStatus == PlatformStatus.PLATFORM_READY) {
				stopCheckConnectivitySchedule();
				LOGGER.info("Platform status is now {}. Previous status was {}",
						mPlatformStatus, oldStatus);
			} else {
				LOGGER.error("Platform status is now {}. Previous status was {}",
						mPlatformStatus, oldStatus);
				switch (mPlatformStatus) {
				case REPOSITORY_CONNECTIVITY_ERROR:
					// Guard so that only one schedule exists. The first check runs one minute
					// after the status change and then every minute; each one calls run() and so
					// computePlatformStatus, until a change to READY or to another status stops
					// it.
					if (mConnectivityCheckSchedule == null) {
						mConnectivityCheckExecutor = Executors
								.newSingleThreadScheduledExecutor();
						mConnectivityCheckSchedule = mConnectivityCheckExecutor
								.scheduleAtFixedRate(this, 1, 1,
										TimeUnit.MINUTES);
					}
					LOGGER.error("Connectivity Exception is:",
							this.getDataSourceConnectivityException());
					break;
				case LICENSEKEY_INVALID_OR_EXPIRED:
					stopCheckConnectivitySchedule();
					LOGGER.error("License Key Validity Status is {}",
							getLicenseKeyStatus());
					break;
				default:
					stopCheckConnectivitySchedule();
				}
				LOGGER.error("Platform status is now {}. Previous status was {}",
						mPlatformStatus, oldStatus);
			}
		}
		
		// The activator is told before the listeners. On a connectivity error, isPlatformReady
		// goes through getPlatformStatus, which computes the status once more; that nested
		// computation returns early if it finds the same status.
		this.maintainServiceStatus();

		PlatformStatusChangedEvent ev = new PlatformStatusChangedEvent(this,
				oldStatus, pPlatformStatus);

		// An exception from one listener is logged and does not stop the others from being
		// notified.
		for (IPlatformStatusChangedListener listener : mListeners) {
			try {
				listener.platformStatusChanged(ev);
			} catch (Exception e) {
				LOGGER.error("Error notifying listener " + listener
						+ " of PlatformStatus change:" + ev, e);
			}
		}

	}

	/**
	 * Does nothing until an activator is bound; start() calls this again after binding.
	 */
	private void maintainServiceStatus() {
		if (mConfigurationActivator != null)
			mConfigurationActivator.platformStatusUpdated(isPlatformReady());
	}

	/**
	 * Update the license key in the repository with new one
	 * 
	 * @param pLicenseKey
	 */
	public void updateLicense(LicenseKey pLicenseKey) {
		// The write comes first, so the recomputation below builds a new verifier that reads the
		// stored key.
		this.internalUpdateLicense(pLicenseKey);
		this.computePlatformStatus();
	}

	/**
	 * The update has no WHERE clause, so every row of MTA_REPOSITORY gets the key. The commit is
	 * explicit, and a commit failure surfaces as a RuntimeException.
	 */
	private void internalUpdateLicense(LicenseKey pLicenseKey) {
		Connection conn = SQLUtils.getConnection(mPlatformDataSourceProvider
				.getRepositoryDatasource());
		try {

			// Without a key (an install that received none) the column is left empty.
			StringWriter outWriter = new StringWriter();
			if (pLicenseKey != null) {
				LicenseKeyUtil.writeLicenseKey(pLicenseKey, outWriter);
			}

			SQLStmt stmt = new SQLStmt(conn,
					"update MTA_REPOSITORY set LICENSEKEY=:LICENSEKEY");
			try {
				// A null key is stored as SQL null rather than as the empty writer output.
				stmt.setParamValue("LICENSEKEY", pLicenseKey == null ? null : outWriter.toString());
				stmt.executeUpdate();
				try {
					conn.commit();
				} catch (SQLException e) {
					throw new RuntimeException("Commit failed");
				}
			} finally {
				stmt.close();
			}
		} finally {
			SQLUtils.close(conn);
		}
	}

	/**
	 * Create (install from scratch) a repository.
	 * 
	 * @param pType
	 *            Type of repository to install.
	 * @param pLicenseKey
	 *            License key to store in the repository.
	 * @param pProgress
	 *            Progress monitor to show the progress to the user.
	 * @param pUsername
	 *            User name of the user requesting the repository creation.
	 * @throws RepositorySetupException
	 */
	public synchronized void createRepository(final RepositoryType pType,
			final String repositoryName, 
			final LicenseKey pLicenseKey, 
			ISemProgressMonitor pProgress,
			final String pUsername) {
		// Synchronized, so two creations cannot overlap; computePlatformStatus also locks this
		// manager, so status checks wait while a creation runs.
		try {
			LOGGER.info("Creation of repository ({}) started by user {}", pType.name(), pUsername);
			pProgress = new SafeProgressMonitor(pProgress);

			if (mEngineForUpgrade == null) {
				throw new RuntimeException("Execution Engine is not set");
			}

			// Any existing setup info means a repository is already there, and the method refuses
			// to overwrite it.
			if (this.getRepositoryInfo() != null) {
				throw new RepositorySetupException(
						"There is already a repository on the repository datasource. Please use an other database schema.");
			}

			final CreateRepoJobFactory createRepoJobFactory = mRepoJobFactory;

			final DataSource repoDataSource = mPlatformDataSourceProvider
					.getRepositoryDatasource();
			final DBMeta repoDBMeta = DBMeta.getMeta(repoDataSource);
			// The job is built for the requested type, name and user and for the detected database
			// metadata.
			final JobInstance jobInstance = createRepoJobFactory
					.createCreateRepositoryJobInstance(pType, repositoryName, pUsername,
							repoDBMeta);

			final JobConfig jobConfig = new JobConfig();
			jobConfig.setJobClusterName("SEM_SYS_CLUSTER");
			jobConfig.setQueueName("SEM_SYS_QUEUE");
			/*
			 * The creation job is logged in memory only.
			 */
			InMemoryJobLogMgr inMemJobLogMgr = new InMemoryJobLogMgr();
			jobConfig.setJobLogMgr(inMemJobLogMgr);
			jobConfig.setDefaultDataSource(repoDataSource);
			jobConfig.setExecutionMonitor(new ExecutionProgressMonitorAdapter(
					pProgress, 1));
			pProgress.beginJob("Executing "
					+ jobInstance.getJobDefinition().getName(), -1);
			try {
				Future<IJobLog> future = mEngineForUpgrade.submit(jobInstance,
						jobConfig);
				try {
					// Blocks until the job ends; an interruption or a failure inside the engine is
					// rethrown as a RuntimeException.
					IJobLog jobLog = future.get();
					if (jobLog.getStatus() == ExecutionLogStatus.DONE) {
						// The licence is written and the modules installed only after the creation
						// job reports DONE; any other final status throws with the job log.
						this.internalUpdateLicense(pLicenseKey);
						installModules(pUsername);
					} else {
						throw new RepositorySetupException(jobLog,
								jobInstance.getJobDefinition());
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				} catch (ExecutionException e) {
					throw new RuntimeException(e);
				}
			} finally {
				pProgress.done();
				// Runs in finally, so the activator and listeners see the result of a failed
				// creation too.
				computePlatformStatus();
			}
			LOGGER.info("Repository successfully installed");
		} catch (RuntimeException e) {
			LOGGER.error("Error creating repository", e);
			throw e;
		} catch (Error e) {
			LOGGER.error("Error creating repository", e);
			throw e;
		}

	}

	private synchronized void computePlatformStatus() {
		// Setting the system property to false skips the host check entirely.
		boolean checkHostRequirements = SystemProperties
				.booleanProp("com.drarara.platform.checkHostRequirements",
						true);
		// The checks stop at the first failure: a bad host never reaches the database, and an
		// unreachable database never reaches the licence check.
		if (checkHostRequirements) {
			if (!checkHostRequirements()) {
				this.setPlatformStatus(PlatformStatus.UNSUPPORTED_HOST_CONFIG);
				return;
			}
		}
		mDSConnectivityException = null;
		mDSConnectivityException = this.testDataSourceConnectivity();
		if (mDSConnectivityException != null) {
			this.setPlatformStatus(PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR);
		} else {
			RepositorySetupInfo setupInfo = this.getRepositoryInfo();
			// Null means there is no repository yet; a repository that exists but is being
			// installed, upgraded or is out of date is also NOT_READY.
			if (setupInfo == null || !setupInfo.isUpToDateAndReady()) {
				this.setPlatformStatus(PlatformStatus.REPOSITORY_NOT_READY);
			} else {
				this.initKeyVerifier(); // force LicenseKeyVerifier to reload
										// the licenseKey from DB Repo.
				if (mLicenseKeyVerifier.getValidityStatus() != LicenseKeyVerifier.ValidityStatus.VALID) {
					this.setPlatformStatus(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED);
				} else {
					this.setPlatformStatus(PlatformStatus.PLATFORM_READY);
				}
			}
		}
	}

	/**
	 * The only requirement tested is a Java version of at least 7.
	 */
	private boolean checkHostRequirements() {
		if (!SystemProperties.isAtLeastJava7()) {
			LOGGER.error("Minimal Java Version requirement failed: At least Java 7 is required.");
			return false;
		}
		return true;
	}

	/**
	 * Needs bindDSProvider to have run, because the DAO is created there.
	 */
	public RepositorySetupInfo getRepositoryInfo() {
		return mRepositorySetupInfoDAO.getRepositoryInfo();
	}

	/**
	 * Null when there is no repository; otherwise the repository info plus whether the identity
	 * management still waits for its first administrator.
	 */
	public PlatformManagerSetupInfo getSetupInfo() {
		final RepositorySetupInfo setupInfo = getRepositoryInfo();
		return setupInfo == null ? null
				: new PlatformManagerSetupInfo(setupInfo, mIdmInitialSetup != null && mIdmInitialSetup.isRequired());
	}

	/**
	 * Same as getSetupInfo, but a missing repository becomes an IllegalStateException instead of a
	 * null result.
	 */
	public PlatformManagerSetupInfo requireSetupInfo() {
		final PlatformManagerSetupInfo setupInfo = getSetupInfo();
		if (setupInfo == null) {
			throw new IllegalStateException("There is no repository on the repository datasource");
		}
		return setupInfo;
	}

	/**
	 * Runs the upgrade as the platform user, without forcing resumption of an upgrade marked as
	 * running.
	 */
	public void upgrade() {
		upgradeRepository(new LazySemProgressMonitor(), PLATFORM_USER, false);
	}

	/**
	 * The identity management sets up the administrator first (when it waits for one), then the
	 * repository is upgraded as that administrator.
	 */
	public void upgrade(String pAdministratorUsername, String pAdministratorPassword) {
		// Does nothing to the identity management when none is bound or it no longer needs an
		// administrator; the upgrade still runs under the given name.
		setUpIdmAdministrator(pAdministratorUsername, pAdministratorPassword);
		upgradeRepository(new LazySemProgressMonitor(), pAdministratorUsername, false);
	}

	/**
	 * Installs the repository without a licence key as the administrator, then has the identity
	 * management set up that administrator.
	 */
	public void install(RepositoryType pRepositoryType, String pRepoName, String pAdministratorUsername,
			String pAdministratorPassword, String pServerBaseUrl) {
		LOGGER.info("Install of repository {} requested on {}", pRepoName, pServerBaseUrl);
		// The licence argument is null, so the key column stays empty. If creation throws, no
		// administrator is set up.
		createRepository(pRepositoryType, pRepoName, null, new LazySemProgressMonitor(), pAdministratorUsername);
		setUpIdmAdministrator(pAdministratorUsername, pAdministratorPassword);
	}

	/**
	 * The credentials are ignored unless an identity management is bound and still needs its
	 * administrator.
	 */
	private void setUpIdmAdministrator(String pAdministratorUsername, String pAdministratorPassword) {
		if (mIdmInitialSetup != null && mIdmInitialSetup.isRequired()) {
			mIdmInitialSetup.createAdministrator(pAdministratorUsername, pAdministratorPassword);
		}
	}

	/**
	 * The first-administrator setup of the identity management (the sign-in service), which
	 * {@link #install} and {@link #upgrade(String, String)} run.
	 */
	public interface IdmInitialSetup {

		/** Whether the identity management still waits for its first administrator. */
		boolean isRequired();

		/** Makes that user a platform administrator who signs in with that password. */
		void createAdministrator(String pUsername, String pPassword);
	}

	/**
	 * Reads the key column from the first row of the result.
	 */
	private String getLicenseKeyContent() {
		Connection conn = SQLUtils.getConnection(mPlatformDataSourceProvider
				.getRepositoryDatasource());
		try {

			SQLStmt stmt = new SQLStmt(conn,
					"SELECT LICENSEKEY FROM MTA_REPOSITORY");
			try {
				SQLResultSet rs = stmt.executeQuery();
				try {
					rs.next();
					DBType dbType = DBMeta.getMeta(conn).getDBType();
					
					String licenseKeyContent = null;

					/* PostgreSQL returns the column as a String, not a Clob */
					if (dbType == DBType.POSTGRESQL) {
						licenseKeyContent = (String) rs.getObject(1);
					} else {
						// On other databases the column arrives as a Clob and is converted to
						// text.
						licenseKeyContent = Clob2StringConverter
								.clob2String((Clob) rs.getObject(1));
					}

					return licenseKeyContent;
				} finally {
					rs.close();
				}
			} finally {
				stmt.close();
			}
		} finally {
			SQLUtils.close(conn);
		}
	}

	public Exception getDataSourceConnectivityException() {
		return mDSConnectivityException;
	}

	/**
	 * Gets the validity status of the licence key.
	 * 
	 * @return the validity status of the licence key. can be null if the
	 *         repository is not ready or not reachable.
	 */
	public LicenseKeyVerifier.ValidityStatus getLicenseKeyStatus() {
		// Null when the repository is missing, not ready or unreachable. Each status read may
		// compute the status again. Other statuses, such as an unsupported host, still ask the
		// verifier.
		if (this.getPlatformStatus() == PlatformStatus.REPOSITORY_NOT_READY
				|| this.getPlatformStatus() == PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR) {
			return null;
		} else {
			return mLicenseKeyVerifier.getValidityStatus();
		}
	}

	/**
	 * Reading the status may compute it again first, as getPlatformStatus does.
	 */
	public boolean isPlatformReady() {
		if (this.getPlatformStatus() == PlatformStatus.PLATFORM_READY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each call returns a separate verifier that shares the repository key source and the cached
	 * date provider with the running one.
	 */
	public LicenseKeyVerifier createLicenseKeyVerifier() {
		LicenseKeyVerifier lKeyVerifier = new LicenseKeyVerifier(
				getCurrentDateProviderForLicense(), new MDMVerifySigProvider());
		lKeyVerifier.setLicenseKeySource(mRepositoryLicenseKeySourceProvider);
		return lKeyVerifier;
	}

	/**
	 * Combines the system clock with one offset date provider per JNDI data source, using the
	 * MOST_AHEAD strategy. A data source that cannot be fetched is skipped; if the list of names
	 * cannot be read, only the system clock remains. The result is cached.
	 */
	private CurrentDateProvider getCurrentDateProviderForLicense() {
		if (currentDateProvider == null) {
			List<CurrentDateProvider> dateProviders = new ArrayList<CurrentDateProvider>();
			dateProviders.add(SystemCurrentDateProvider.INSTANCE);
			
			// Add offsetted DBCurrentDateProvider
			try {
				String[] jndiDataSourceNames = mPlatformDataSourceProvider
						.getJNDIDataSourceNames();
				for (String jndiName : jndiDataSourceNames) {
					try {
						DataSource ds = mPlatformDataSourceProvider
								.getDataSource(jndiName);
						dateProviders
								.add(new OffsetCurrentDateProvider(
										new DBCurrentDateProvider(ds)));
					} catch (Exception e) {
					}
				}
				} catch (Exception e) {
				}

			currentDateProvider = new AggregatingCurrentDateProvider(
					AggregatingCurrentDateProvider.AggregationStrategy.MOST_AHEAD, dateProviders);
		}
		return currentDateProvider;
	}

	/**
	 * Needs an existing repository, because the setup info is used without a null check. An
	 * up-to-date repository returns at once. A repository that is installing or failed installing
	 * is refused; one marked UPGRADING is refused unless pForceResume is true.
	 */
	public void upgradeRepository(ISemProgressMonitor pProgressMonitor,
			final String pUsername, 
			final boolean pForceResume) {
		LOGGER.info("Upgrade of repository started by user {}. ForceResume={}", pUsername, pForceResume);
		try {
			pProgressMonitor = new SafeProgressMonitor(pProgressMonitor);

			RepositorySetupInfo repoSetupInfo = this.getRepositoryInfo();

			if (repoSetupInfo.isUpToDateAndReady()) {
				return;
			}

			RepositorySetupInfo.RepositoryStatus status = repoSetupInfo.getSetupStatus();

			if (status == RepositorySetupInfo.RepositoryStatus.INSTALLING
					|| status == RepositorySetupInfo.RepositoryStatus.ERROR_INSTALLING) {
				throw new RepositorySetupException("Cannot upgrade from status "
						+ status);
			}
			if (status == RepositorySetupInfo.RepositoryStatus.UPGRADING && !pForceResume) {
				throw new UpgradeAlreadyRunningException();
			}

			final Version targetVersion = RepoVersions
					.getVersionExpectedByWar();

			Version currentRepoVersion = repoSetupInfo.getRepositoryVersion();

			/*
			 * A recorded version of 0.5.0 is not reliable: deduce the actual
			 * version from the repository tables.
			 */
			if (currentRepoVersion.equals(Version.parseVersion("0.5.0"))) {

				currentRepoVersion = this.refineOlderRepoVersion();
				// When the version deduced from the tables already equals the target, the
				// repository is marked READY with no progress info and no script runs.
				if (currentRepoVersion.equals(targetVersion)) {
					this.mRepositorySetupInfoDAO.updateStatus(RepositorySetupInfo.RepositoryStatus.READY, 
							currentRepoVersion, 
							null, 
							pUsername);
					LOGGER.info("Refined Repo Version matches expected version: "
							+ currentRepoVersion.toString());
					return;
				}

			}

			// Stored progress info means an earlier upgrade stopped partway through; the script
			// listing receives this flag.
			boolean resume = repoSetupInfo.getSetupProgressInfo() != null;
			List<UpgradeScript> scripts = RepoVersions.listUpgradeScripts(
					currentRepoVersion, targetVersion, resume);

			if (scripts.size() == 0) {
				throw new RepositorySetupException(
						"No Upgrade scripts to apply! "
								+ "Current Version: " + currentRepoVersion
								+ " Target Version: " + targetVersion);
			}

			// Each script gets 100 units, plus 100 for the checks afterwards; for example, three
			// scripts give a job of 400 units.
			int amountOfWorkPerSubProgress = 100;
			pProgressMonitor.beginJob(MessageFormat.format(
					"Upgrading Repository from {0} to {1}", currentRepoVersion,
					targetVersion), (scripts.size() + 1)
					* amountOfWorkPerSubProgress);
			try {
				int i = 0;
				for (UpgradeScript script : scripts) {

					int startFrom = 0;
					// Only the first script resumes, starting at the task index stored as progress
					// info; later scripts start at 0. For example, stored "4" makes the first
					// script start at task 4. Text that is not a number throws
					// NumberFormatException.
					if (resume && i == 0
							&& repoSetupInfo.getSetupProgressInfo() != null) {
						startFrom = Integer.parseInt(repoSetupInfo
								.getSetupProgressInfo());
					}

					this.executeUpgradeScript(script, startFrom, pUsername,
							new SemSubProgressMonitor(pProgressMonitor,
									amountOfWorkPerSubProgress));

					i++;
				}

				SemSubProgressMonitor sanityCheckSubMonitor = new SemSubProgressMonitor(
						pProgressMonitor, amountOfWorkPerSubProgress);

				sanityCheckSubMonitor.beginJob(
						"Running post upgrade sanity checks..", 10);

				// The setup info is read again, so the check sees what the scripts recorded, not
				// the state read before them.
				if (!getRepositoryInfo().isUpToDateAndReady()) {
					throw new RepositorySetupException(
							"Upgrade finished but version mismatches");
				}

				/*
				 * compare the repository schema to the latest creation schema.
				 */
				IDBSchema reversed = SchemaRevengFactory.reverseSchema(
						mPlatformDataSourceProvider.getRepositoryDatasource(),
						new SemSubProgressMonitor(sanityCheckSubMonitor, 3));

				DBSchemaDiffer differ = new DBSchemaDiffer();
				// Sequence values are left out of the comparison.
				differ.setSequenceCurrentValueDiffMode(DBSequenceDiffConfig.CurrentValueDiffMode.IGNORE);
				DBSchemaDiff diff = differ.diffDBSchemas(reversed,
						mRepoJobFactory.getSchema());

				// Schema differences only produce a warning with the DDL that would align them;
				// the upgrade still counts as successful.
				if (diff.haveDiffs()) {
					List<DDLStatement> stmts = DBSchemaDDLFactory
							.forDataSource(mPlatformDataSourceProvider
									.getRepositoryDatasource()).buildModifySchemaDDL(diff);
					String diffAsText = DDLStatement.buildSqlScript(stmts);
					LOGGER.warn(
							"Upgrade ended successfully but DDL differences have been detected after upgrade. This is probably related to additional tables created in the repository schema. Differfences as DDL:\n{}",
							diffAsText);
					sanityCheckSubMonitor.worked(7);

				} else {
					LOGGER.info("Upgrade ended successfully");
				}

				// The status is recomputed only on success; on failure the exception is logged and
				// rethrown without recomputing.
				computePlatformStatus();
			} finally {
				pProgressMonitor.done();
			}

		} catch (RuntimeException e) {
			LOGGER.error("Error during repository upgrade", e);
			throw e;
		} catch (Error e) {
			LOGGER.error("Error during repository upgrade", e);
			throw e;
		}

	}

	/**
	 * Checks marker tables from the newest to the oldest. For example, a schema that has
	 * MTA_ME_I18N but neither MTA_PLUGIN nor MTA_DME_VARIABLE yields 1.3.0; a schema with none of
	 * the markers falls back to 1.1.0.
	 */
	private Version refineOlderRepoVersion() {
		IDBSchema reversed = SchemaRevengFactory.reverseSchema(
				mPlatformDataSourceProvider.getRepositoryDatasource(),
				new LazySemProgressMonitor());

		if (reversed.containsTable("MTA_PLUGIN")) {
			return Version.parseVersion("2.0.1");
		} else if (reversed.containsTable("MTA_DME_VARIABLE")) {
			reversed.getTable("MTA_DME_VARIABLE");
			return Version.parseVersion("2.0.0");
		} else {
			if (reversed.containsTable("MTA_ME_I18N")) {
				return Version.parseVersion("1.3.0");
			}
			if (reversed.containsTable("MTA_JOB_NOTIF_POLICY")) {
				return Version.parseVersion("1.2.0");
			}
		}

		return Version.parseVersion("1.1.0");
	}

	/**
	 * Executes an upgrade script
	 * 
	 * @param pUpgradeScript
	 * @param pStartFromStep
	 * @param pUserName
	 * @param pProgress
	 */
	private void executeUpgradeScript(UpgradeScript pUpgradeScript,
			int pStartFromStep,
			String pUserName, 
			ISemProgressMonitor pProgress) {
		LOGGER.info("Upgrading Repository to version {} ", pUpgradeScript.getToVersion());

		// The job and task UUIDs are derived from names, so the same script produces the same IDs
		// on every run, and a resumed run addresses the same tasks.
		String jobDefName = "Upgrade To "
				+ pUpgradeScript.getToVersion().toString();
		DBChangeSet dbChangeSet = pUpgradeScript.getDBChangeSet();

		JobDefinition jobDefinition = new JobDefinition(jobDefName,
				UUIDUtil.nameUUIDFromString(jobDefName));
		int taskIndex = 0;
		for (ChangeSetTask changeSetTask : dbChangeSet.getTask()) {
			// The running index keeps task names unique: two tasks both named "alter" become
			// "alter (0)" and "alter (1)".
			String taskName = changeSetTask.getName() + " ("
					+ (taskIndex++) + ")";

			UUID taskID = UUIDUtil
					.nameUUIDFromString(jobDefName + "_" + taskName);

			// DDL tasks are added as DDL tasks; DML tasks become update tasks with manual commit
			// mode. Any other change-set type aborts the whole script before anything runs.
			if (changeSetTask instanceof DDL) {
				DDL ddl = (DDL) changeSetTask;
				jobDefinition.addDDLTask(taskName, taskID).setSQL(ddl.getSql());
			} else if (changeSetTask instanceof DML) {
				DML dml = (DML) changeSetTask;
				((DBUpdateTaskDefinition) jobDefinition
						.addUpdateTask(taskName, taskID)
						.setSQL(dml.getSql()))
						.setCommitMode(CommitMode.MANUAL);
			} else {
				throw new RuntimeException("Not supported");
			}

		}

		JobInstance jobInstance = new JobInstance(jobDefinition,
				jobDefinition.getJobDefUUID());
		JobConfig jobConfig = new JobConfig();
		jobConfig.setJobClusterName("SEM_SYS_CLUSTER");
		jobConfig.setQueueName("SEM_SYS_QUEUE");
		// The repository job log manager is given the DAO, the target version, the user and the
		// start step.
		RepositoryJobLogMgr jobLogMgr = new RepositoryJobLogMgr(
				this.mRepositorySetupInfoDAO, pUpgradeScript.getToVersion(),
				pUserName, pStartFromStep);

		jobConfig.setDefaultDataSource(mPlatformDataSourceProvider
				.getRepositoryDatasource());
		// To resume, a previous execution is made up that points at the task at index
		// pStartFromStep and is set on both the instance and the config. An index at or beyond the
		// task count throws from get.
		if (pStartFromStep > 0) {
			ITaskDefinition resumeFromTask = jobDefinition.getTaskDefinitions()
					.get(pStartFromStep);
			LOGGER.info("Resuming from task {} ", resumeFromTask.getName());

			IJobLog previousLog = JobLogUtil.createFakePreviousExec(
					jobDefinition, resumeFromTask, jobInstance.getJobParams());

			jobInstance.setLastExecutionLog(previousLog);
			jobConfig.setPreviousExecutionLog(previousLog);

		}

		// Only the remaining tasks count as work; for example, 10 tasks resumed from step 4 give 6
		// units.
		int amountOfWork = jobDefinition.getTaskDefinitions().size()
				- pStartFromStep;
		if (pStartFromStep > 0) {
			pProgress.beginJob("Resuming "
					+ jobInstance.getJobDefinition().getName(),
					amountOfWork);
		} else {
			pProgress.beginJob("Executing "
					+ jobInstance.getJobDefinition().getName(),
					amountOfWork);
		}

		// The repository log manager is wrapped together with this script's progress monitor.
		jobConfig.setJobLogMgr(new LogMgr4ProgressWrapper(jobLogMgr, pProgress));

		try {
			Future<IJobLog> future = mEngineForUpgrade
					.submit(jobInstance, jobConfig);
			try {
				IJobLog jobLog = future.get();
				// Any final status other than DONE throws with the job log; the monitor is closed
				// in finally either way.
				if (jobLog.getStatus() != ExecutionLogStatus.DONE) {
					throw new RepositorySetupException(jobLog, jobDefinition);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				throw new RuntimeException(e);
			}
		} finally {
			pProgress.done();
		}
	}

	/**
	 * The body of the scheduled connectivity check; a computation that reaches READY also cancels
	 * the schedule.
	 */
	public void run() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Connectivity automatic checking");
		}
		computePlatformStatus();
	}

	public IExecutionEngine getInMemoryEngine() {
		return mEngineForUpgrade;
	}


	@Override
	public synchronized void registerModuleSetup(PlatformModuleName pModuleName, PlatformModuleSetup pModuleSetup) {
		// Insertion-ordered map: registering an existing name again replaces its setup but keeps
		// its original position.
		mModuleSetups.put(pModuleName, pModuleSetup);
	}

	@Override
	public synchronized void unregisterModuleSetup(PlatformModuleName pModuleName) {
		mModuleSetups.remove(pModuleName);
	}

	/** Runs the install step of each registered module in the new repository. */
	@SuppressWarnings("deprecation")
	private void installModules(String pUsername) {
		// Each module gets a new empty map. Because createRepository holds the lock, registrations
		// wait until the loop ends. An exception from a module propagates after the repository job
		// has succeeded and the licence has been stored.
		for (Map.Entry<PlatformModuleName, PlatformModuleSetup> module : mModuleSetups.entrySet()) {
			LOGGER.info("Installing module {}", module.getKey());
			module.getValue().install(pUsername, new java.util.HashMap<>());
		}
	}
}
