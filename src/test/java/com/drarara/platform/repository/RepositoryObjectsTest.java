/*
 * Stores repository domain objects through work units of the repository realm, then reads them
 * back in fresh work units. The checks cover identity, audit fields, revisions, uniqueness,
 * ordering, defaults and values derived on read. installRepository recreates a dedicated
 * PostgreSQL database on localhost, starts the platform manager against it and keeps one
 * WorkUnitMgr for the realm. Every test writes in one work unit and verifies in the next, each
 * opened under a different user name, so the audit fields show who created or updated a row. All
 * tests share the database, so each one uses its own object names to keep its queries from
 * matching rows written by the others. Some tests also drive the engine's job instance adapter and
 * job log manager, or the load service over plain JDBC, against the same database.
 */
package com.drarara.platform.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationExecutionStatus;
import com.drarara.platform.repository.domain.repository.DataNotificationInstance;
import com.drarara.platform.repository.domain.repository.DataNotificationLog;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType;
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType;
import com.drarara.mdm.datahub.admin.model.ViewType;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.CommitMode;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.joblogimpl.JobParams;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.IntegrationLoadStatus;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.domain.repository.SubmittableLoad;
import com.drarara.platform.repository.domain.repository.TaskLog;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.load.DefaultLoadService;
import org.postgresql.ds.PGSimpleDataSource;
import com.drarara.platform.setup.RepositoryType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Repository objects stored and read back through the repository realm, in a repository that the
 * start installs on an own PostgreSQL database.
 */
class RepositoryObjectsTest {

	/**
	 * Name of the database the class creates and drops; "with (force)" ends other connections to
	 * it so the drop does not wait on them.
	 */
	private static final String DATABASE = "repository_objects_test";

	/**
	 * Set once in installRepository from the application context singleton; every test opens its
	 * work units from this manager.
	 */
	private static WorkUnitMgr workUnits;

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		// Dropping before creating lets a run start cleanly even when an aborted earlier run left
		// the database behind.
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
		// These settings give the platform its web directory, the JDBC URL and user of the new
		// database, and a secrets master key.
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		// Only the platform manager is started, not the HTTP server, which is enough to install
		// the repository and set up the application context.
		new PlatformServer(settings).startPlatformManager();
		// The application context instance is filled by startPlatformManager, so this lookup must
		// come after it.
		workUnits = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager()
				.createWorkUnitMgr(RepositoryRealm.REALM_ID);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	/**
	 * Connects to the postgres maintenance database, because PostgreSQL cannot drop the database a
	 * session is connected to.
	 */
	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Test
	void dataLocationAndJobDefinitionAreStoredAndReadBack() {
		final UUID jobDefID;
		// A single persist stores the job definition, the data location and its job together; the
		// generated internal ID is read after persist for comparison in the next work unit.
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDefinition = new JobDefinition(wu.getObjMgr());
			jobDefinition.setName("INTEGRATE_ALL");
			jobDefinition.setDescription("Integrates all entities");
			jobDefinition.setQueueName("CustomerQueue");
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("CustomerHub");
			dataLocation.setLabel("Customer Hub");
			dataLocation.setDataSourceName("CUSTOMER_DS");
			dataLocation.setLocationType(DataLocationType.DEV);
			dataLocation.setStatus(DataLocationStatus.DL_READY);
			dataLocation.setSchemaVersion("6.0.26");
			final DataLocationJob job = dataLocation.addDataLocationJob();
			job.setName("INTEGRATE_ALL");
			job.setJobType(JobType.INTEGRATION_JOB);
			job.setJobDefinition(jobDefinition);
			wu.persist();
			jobDefID = jobDefinition.getInternalID();
		}

		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, "CustomerHub");
			assertNotNull(dataLocation);
			assertEquals("Customer Hub", dataLocation.getLabel());
			assertEquals("CUSTOMER_DS", dataLocation.getDataSourceName());
			assertEquals(DataLocationType.DEV, dataLocation.getLocationType());
			assertEquals(DataLocationStatus.DL_READY, dataLocation.getStatus());
			assertEquals("6.0.26", dataLocation.getSchemaVersion());
			// The creation user comes from the name the work unit was opened with, not from
			// anything set on the object.
			assertEquals("alice", dataLocation.getInternalCreationUser());
			assertNotNull(dataLocation.getInternalCreationDate());
			assertEquals(1, dataLocation.getDataLocationJobs().size());
			final DataLocationJob job = dataLocation.getDataLocationJobs().iterator().next();
			assertEquals(JobType.INTEGRATION_JOB, job.getJobType());
			// Within one work unit, navigating from the job back to its owner yields the same
			// in-memory instance.
			assertSame(dataLocation, job.getOwner());
			final JobDefinition jobDefinition = job.getJobDefinition();
			assertEquals(jobDefID, jobDefinition.getInternalID());
			assertEquals("INTEGRATE_ALL", jobDefinition.getName());
			assertEquals("Integrates all entities", jobDefinition.getDescription());
			assertEquals("CustomerQueue", jobDefinition.getQueueName());
			// An unknown name yields null rather than an exception.
			assertNull(RepositoryRealm.getDataLocationByName(wu, "Unknown"));

			// An update is stored with its revision increased and the updating user.
			dataLocation.setStatus(DataLocationStatus.MAINTENANCE);
			wu.persist();
		}

		try (IWorkUnit wu = workUnits.createWorkUnit("carol")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, "CustomerHub");
			assertEquals(DataLocationStatus.MAINTENANCE, dataLocation.getStatus());
			// The first persist stored revision 1, and the single update in the previous work unit
			// raised it to 2.
			assertEquals(2L, dataLocation.getInternalRevisionID());
			assertEquals("bob", dataLocation.getInternalUpdateUser());
		}
	}

	@Test
	void dataLocationNamesAreUniqueInTheRepository() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			// Both objects are created in the same work unit, so the duplicate is only detected
			// when persist writes them.
			for (int i = 0; i < 2; i++) {
				final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
				dataLocation.setName("Twice");
				dataLocation.setDataSourceName("DS");
			}
			assertThrows(RuntimeException.class, wu::persist);
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			// Neither data location was stored, so the failed persist left nothing behind.
			assertNull(RepositoryRealm.getDataLocationByName(wu, "Twice"));
		}
	}

	@Test
	void platformRolesAreStoredWithUniqueNames() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			for (String name : List.of("DataSteward", "Reviewer")) {
				new Role(wu.getObjMgr()).setName(name);
			}
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			// A null filter returns all roles; no other test creates roles, so the set holds
			// exactly these two names.
			assertEquals(Set.of("DataSteward", "Reviewer"),
					wu.getObjects(Role.class, null).stream().map(Role::getName).collect(Collectors.toSet()));
			new Role(wu.getObjMgr()).setName("Reviewer");
			// Reusing an existing name fails at persist, not when the name is set.
			assertThrows(RuntimeException.class, wu::persist);
		}
	}

	@Test
	void theRepositoryRowIsReadAsRepositoryObject() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final List<Repository> repositories = List.copyOf(wu.getObjects(Repository.class, null));
			// The installation creates exactly one repository row, of design type and named
			// "Repository".
			assertEquals(1, repositories.size());
			assertEquals(RepositoryType.DESIGN, repositories.get(0).getRepositoryType());
			assertEquals("Repository", repositories.get(0).getName());
		}
	}

	@Test
	void eachDataLocationHasOnePurgeSchedulerFoundWhenActive() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("PurgedHub");
			dataLocation.setDataSourceName("DS");
			// A new data location comes with a purge scheduler already attached and inactive, even
			// before persist.
			assertFalse(dataLocation.getPurgeScheduler().isActive());
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			// PropFilter selects by property name and value; the inactive scheduler of this data
			// location is absent from the active ones.
			assertTrue(wu.getObjects(PurgeScheduler.class, new PropFilter("Active", Boolean.TRUE)).stream()
					.noneMatch(p -> p.getDataLocation().getName().equals("PurgedHub")));
			final PurgeScheduler scheduler = RepositoryRealm.getDataLocationByName(wu, "PurgedHub").getPurgeScheduler();
			scheduler.setCronExpression("0 0 2 * * ?");
			scheduler.setPurgeRepository(true);
			scheduler.setActive(true);
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("carol")) {
			// After activation the same scheduler is found by the active filter, with its cron
			// expression and purge flag stored.
			final PurgeScheduler active = wu.getObjects(PurgeScheduler.class, new PropFilter("Active", Boolean.TRUE)).stream()
					.filter(p -> p.getDataLocation().getName().equals("PurgedHub")).findFirst().orElseThrow();
			assertEquals("0 0 2 * * ?", active.getCronExpression());
			assertTrue(active.isPurgeRepository());
		}
	}

	@Test
	void aModelIsStoredWithItsBranchesAndNumberedEditions() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final RootModel model = new RootModel(wu.getObjMgr());
			model.setName("Customers");
			final ModelBranch branch = model.addModelBranch();
			branch.setName("Main");
			model.setRootModelBranch(branch);
			// Editions are added in order; the first is closed and the second keeps its default
			// status.
			branch.addModelEdition().setStatus(ModelEditionStatus.CLOSED);
			branch.addModelEdition().setDescription("Second");
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final RootModel model = wu.getObjects(RootModel.class, new PropFilter("Name", "Customers")).iterator().next();
			final ModelEdition latest = model.getRootModelBranch().getLatestModelEdition();
			// The second edition added to the branch gets edition ID 1, after the first, which got
			// 0.
			assertEquals(1L, latest.getEditionID());
			assertEquals("Second", latest.getDescription());
			assertEquals(ModelEditionStatus.OPEN, latest.getStatus());
			// The first edition added is reached with (0, 0), while (1, 0) finds no edition.
			assertEquals(ModelEditionStatus.CLOSED, model.getModelEdition(0L, 0L).getStatus());
			assertEquals("Customers", latest.getModelEditionId().modelName().nameString());
			assertNull(model.getModelEdition(1L, 0L));
			// A locked edition cannot be taken by another lock.
			latest.lock(new PersistenceLock(UUID.randomUUID()));
			// While the first lock is held, any other PersistenceLock is refused with
			// IllegalStateException.
			assertThrows(IllegalStateException.class, () -> latest.lock(new PersistenceLock(UUID.randomUUID())));
		}
	}

	@Test
	void aClosedEditionLockedForAnOperationIsStillClosedOnceUnlocked() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final RootModel model = new RootModel(wu.getObjMgr());
			model.setName("Archive");
			final ModelBranch branch = model.addModelBranch();
			branch.setName("Main");
			model.setRootModelBranch(branch);
			branch.addModelEdition().setStatus(ModelEditionStatus.CLOSED);
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final ModelEdition closed = wu.getObjects(RootModel.class, new PropFilter("Name", "Archive")).iterator().next()
					.getModelEdition(0L, 0L);
			final PersistenceLock lock = new PersistenceLock(UUID.randomUUID());
			// The edition is locked and unlocked in the same work unit, and the read in the next
			// work unit shows its stored status is still CLOSED.
			closed.lock(lock);
			closed.unlock(lock);
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("carol")) {
			assertEquals(ModelEditionStatus.CLOSED, wu.getObjects(RootModel.class, new PropFilter("Name", "Archive")).iterator()
					.next().getModelEdition(0L, 0L).getStatus());
		}
	}

	@Test
	void jobTasksAreStoredInTheirOrderAndFoundByQualifiedName() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition job = new JobDefinition(wu.getObjMgr());
			job.setName("PURGE");
			// JobTaskDefContainer adds tasks at the job's top level and GroupTaskTaskDefContainer
			// adds them inside a group; both work on the same definitions.
			final ITaskDefContainer tasks = new JobTaskDefContainer(job);
			final GroupTaskDefinition group = tasks.addGroupTaskDefinition("Purge Data Phase");
			tasks.addDBUpdateTaskDefinition("Finish", "update DL_BATCH set STATUS = 'DONE'");
			final ITaskDefContainer groupTasks = new GroupTaskTaskDefContainer(group);
			groupTasks.addDBUpdateTaskDefinition("Delete Golden", "delete from GD_CUSTOMER");
			// Inserting at index 0 puts "Delete Master" ahead of "Delete Golden", even though it
			// was added later.
			groupTasks.addDBUpdateTaskDefinition(0, "Delete Master", "delete from MD_CUSTOMER").setCommitMode(CommitMode.AUTO);
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final JobDefinition job = wu.getObjects(JobDefinition.class, new PropFilter("Name", "PURGE")).iterator().next();
			assertEquals(List.of("Purge Data Phase", "Finish"),
					job.getAbstractTaskDefinitions().stream().map(AbstractTaskDefinition::getName).toList());
			final List<DBUpdateTaskDefinition> deletes = new JobTaskDefContainer(job)
					.findTaskDefinitions("Purge Data Phase/Delete*", DBUpdateTaskDefinition.class);
			assertEquals(List.of("Purge Data Phase/Delete Master", "Purge Data Phase/Delete Golden"),
					deletes.stream().map(AbstractTaskDefinition::buildTaskQualifiedName).toList());
			assertEquals(CommitMode.AUTO, deletes.get(0).getCommitMode());
			assertEquals("delete from GD_CUSTOMER", deletes.get(1).getSQL());
		}
	}

	@Test
	void anIntegrationLoadIsStoredWithItsBatchAndTheJobLogOfItsRun() {
		final IDValue batchID;
		final UUID jobLogID;
		// A fixed millisecond instant is used so that the equality checks after the database round
		// trip are exact.
		final Date submitted = new Date(1_700_000_000_000L);
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDef = new JobDefinition(wu.getObjMgr());
			jobDef.setName("INTEGRATE_CUSTOMERS");
			// Of the three parameters, only V_FULL has a default, TRUE; the instance below
			// supplies the other two.
			jobDef.addJobParam("V_LOADID", JobParamType.LONG, null);
			jobDef.addJobParam("V_BATCHSUBMITDATE", JobParamType.DATE, null);
			jobDef.addJobParam("V_FULL", JobParamType.BOOLEAN, Boolean.TRUE);
			new JobTaskDefContainer(jobDef).addDBUpdateTaskDefinition("Enrich", "update SD_CUSTOMER set X = 1");
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("LoadedHub");
			dataLocation.setDataSourceName("DS");
			final DataLocationJob job = dataLocation.addDataLocationJob();
			job.setName("INTEGRATE_CUSTOMERS");
			job.setJobType(JobType.INTEGRATION_JOB);
			job.setQueueName("CustomerQueue");
			job.setJobDefinition(jobDef);
			final IntegrationLoad load = new IntegrationLoad(wu.getObjMgr(), dataLocation, 42L);
			load.setProgramName("ETL");
			load.setDescription("Nightly load");
			load.setStatus(IntegrationLoadStatus.FINISHED);
			// The batch links the load with number 42 to this data location job and carries batch
			// number 7.
			final IntegrationBatch batch = new IntegrationBatch(wu.getObjMgr(), load, job, 7L);
			final JobInstance instance = new JobInstance(wu.getObjMgr());
			instance.setName(jobDef.getName());
			instance.setJobDefinition(jobDef);
			instance.addJobInstanceParam("V_LOADID", 42L);
			instance.addJobInstanceParam("V_BATCHSUBMITDATE", submitted);
			batch.setJobInstance(instance);
			wu.persist();
			// The ID value is read after persist so the next work unit can load the batch
			// directly.
			batchID = batch.getIDValue();

			// The engine's side of a run: the adapter gives the instance's values (and the
			// definition's default for the one it lacks), the log manager records the run.
			final WorkUnitJobLogMgr logMgr = new WorkUnitJobLogMgr(workUnits.createWorkUnit("engine"), true, true);
			final JobInstanceAdapter adapter = new JobInstanceAdapter(instance, logMgr, null, null);
			assertEquals(42L, adapter.getJobParams().getParamValue("V_LOADID"));
			assertEquals(submitted, adapter.getJobParams().getParamValue("V_BATCHSUBMITDATE"));
			assertEquals(Boolean.TRUE, adapter.getJobParams().getParamValue("V_FULL"));
			assertEquals(List.of("Enrich"), adapter.getJobDefinition().getTaskDefinitions().stream()
					.map(t -> t.getName()).toList());
			// No execution log exists before the first run.
			assertNull(adapter.getLastExecutionLog());
			// The UUID returned here is the internal ID of the job log read back below.
			jobLogID = logMgr.createJobLog(jobDef.getName(), adapter.getJobInstUUID(), adapter.getJobParams());
			logMgr.setJobLogStartDate(jobLogID, submitted);
			logMgr.setJobLogStatus(jobLogID, ExecutionLogStatus.RUNNING);
			final UUID taskLogID = logMgr.createTaskLog("Enrich", adapter.getJobDefinition().getTaskDefinitions().get(0)
					.getTaskDefUUID(), jobLogID, null);
			logMgr.setTaskLogStartTask(taskLogID, submitted, "engine");
			// From these positional values the read-back below expects 12 updated rows on the task
			// log.
			logMgr.setTaskLogCounters(taskLogID, null, 12L, null, null, null, 1L, 12L);
			logMgr.setTaskLogStatus(taskLogID, ExecutionLogStatus.DONE);
			// The job log read back reports execution progress 1, error count 1 and row count 12
			// from these positional values.
			logMgr.setJobLogProgress(jobLogID, 1L, null, 12L, null, null, null, 1L, 12L);
			// WARNING is set after RUNNING, and the last status set is the one read back.
			logMgr.setJobLogStatus(jobLogID, ExecutionLogStatus.WARNING);
			logMgr.dispose();
		}

		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final IntegrationBatch batch = wu.getObjectByID(IntegrationBatch.class, batchID);
			assertEquals(7L, batch.getBatchID());
			// The status was never set, so PENDING is its initial value; the execution count
			// likewise starts at 0.
			assertEquals(IntegrationBatchStatus.PENDING, batch.getStatus());
			assertEquals("INTEGRATE_CUSTOMERS", batch.getJobName());
			assertEquals("CustomerQueue", batch.getJobQueueName());
			assertEquals(0L, batch.getJobNbExec());
			assertEquals("LoadedHub", batch.getDataLocation().getName());
			final SubmittableLoad load = batch.getIntegrationLoad();
			// The batch's load is typed as SubmittableLoad, but the object read back is the
			// IntegrationLoad created above.
			assertTrue(load instanceof IntegrationLoad);
			assertEquals(42L, load.getLoadID());
			assertEquals("ETL", load.getProgramName());
			assertEquals(IntegrationLoadStatus.FINISHED, load.getStatus());
			assertEquals(List.of(batch), load.getIntegrationBatches());
			assertEquals(List.of(batch), List.copyOf(wu.getObjects(IntegrationBatch.class, new PropFilter("BatchID", 7L))));

			final List<JobLog> logs = batch.getJobLogs();
			assertEquals(1, logs.size());
			final JobLog log = logs.get(0);
			assertEquals(jobLogID, log.getInternalID());
			assertEquals(JobLogStatus.WARNING, log.getStatus());
			assertEquals(submitted, log.getStartDate());
			assertEquals(12L, log.getRowCount());
			assertEquals(1L, log.getErrorCount());
			assertEquals(1L, log.getExecutionProgress());
			assertEquals("INTEGRATE_CUSTOMERS", log.getJobDefinition().getName());
			// Parameter values are stored with their type and rebuilt with convertToObject; V_FULL
			// appears with its default, so the job log holds the resolved values, not only those
			// of the instance.
			final Map<String, Object> params = log.getJobLogParams().stream().collect(Collectors.toMap(
					JobLogParam::getParamName, p -> p.getParamType().convertToObject(p.getParamValue())));
			assertEquals(Map.of("V_LOADID", 42L, "V_BATCHSUBMITDATE", submitted, "V_FULL", true), params);
			final List<TaskLog> tasks = log.getOrderedChildTaskLogs();
			assertEquals(List.of("Enrich"), tasks.stream().map(TaskLog::getName).toList());
			assertEquals(JobLogStatus.DONE, tasks.get(0).getStatus());
			assertEquals(12L, tasks.get(0).getUpdateCount());
		}
	}

	@Test
	void aListParameterOfAJobInstanceIsReadBackAsAList() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDef = new JobDefinition(wu.getObjMgr());
			jobDef.setName("PULSE_HUBS");
			jobDef.addJobParam("DLNAME_LIST", JobParamType.LIST, null);
			final JobInstance instance = new JobInstance(wu.getObjMgr());
			instance.setName("PULSE_HUBS");
			instance.setJobDefinition(jobDef);
			// A LIST parameter value is stored with the instance and, after the round trip, comes
			// back from the adapter as a List equal to the one given.
			instance.addJobInstanceParam("DLNAME_LIST", List.of("CustomerHub", "ProductHub"));
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final JobInstance instance = wu.getObjects(JobInstance.class, new PropFilter("Name", "PULSE_HUBS")).iterator().next();
			// The engine's loop over the data locations takes the parameter as a collection.
			assertEquals(List.of("CustomerHub", "ProductHub"),
					new JobInstanceAdapter(instance, null, null, null).getJobParams().getParamValue("DLNAME_LIST"));
		}
	}

	@Test
	void dateAndListDefaultsOfAJobDefinitionAreReadBackAsTheirType() {
		final Date since = new Date(1_700_000_000_000L);
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDef = new JobDefinition(wu.getObjMgr());
			jobDef.setName("PULSE_DEFAULTS");
			jobDef.addJobParam("V_SINCE", JobParamType.DATE, since);
			// Defaults on the definition go through the same round trip; with no instance values,
			// the adapter returns them converted to Date and List.
			jobDef.addJobParam("DLNAME_LIST", JobParamType.LIST, List.of("CustomerHub", "ProductHub"));
			final JobInstance instance = new JobInstance(wu.getObjMgr());
			instance.setName("PULSE_DEFAULTS");
			instance.setJobDefinition(jobDef);
			wu.persist();
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final JobInstance instance = wu.getObjects(JobInstance.class, new PropFilter("Name", "PULSE_DEFAULTS")).iterator().next();
			final var params = new JobInstanceAdapter(instance, null, null, null).getJobParams();
			assertEquals(since, params.getParamValue("V_SINCE"));
			assertEquals(List.of("CustomerHub", "ProductHub"), params.getParamValue("DLNAME_LIST"));
		}
	}

	@Test
	void aJobLogManagerThatLogsNoJobStoresNothing() {
		final UUID instanceID;
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDef = new JobDefinition(wu.getObjMgr());
			jobDef.setName("UNLOGGED");
			final JobInstance instance = new JobInstance(wu.getObjMgr());
			instance.setName("UNLOGGED");
			instance.setJobDefinition(jobDef);
			wu.persist();
			instanceID = instance.getInternalID();
		}
		// Built like the manager above but with the first flag false: the calls below still return
		// IDs, yet the later read finds no job log on the instance.
		final WorkUnitJobLogMgr logMgr = new WorkUnitJobLogMgr(workUnits.createWorkUnit("engine"), false, true);
		// An empty parameter set is enough for createJobLog.
		final UUID jobLogID = logMgr.createJobLog("UNLOGGED", instanceID, new JobParams(Set.of()));
		logMgr.setJobLogStatus(jobLogID, ExecutionLogStatus.DONE);
		// Even without logging, createTaskLog returns a non-null ID.
		assertNotNull(logMgr.createTaskLog("Task", UUID.randomUUID(), jobLogID, null));
		logMgr.dispose();
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final JobInstance instance = wu.getObjects(JobInstance.class, new PropFilter("Name", "UNLOGGED")).iterator().next();
			assertEquals(instanceID, instance.getInternalID());
			assertTrue(instance.getJobLogs().isEmpty());
		}
	}

	@Test
	void aLoadCreatedAndSubmittedByTheLoadServiceIsReadAsLoadAndPendingBatch() throws Exception {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDef = new JobDefinition(wu.getObjMgr());
			jobDef.setName("INTEGRATE_SUPPLIERS");
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("SupplierHub");
			dataLocation.setDataSourceName("DS");
			dataLocation.setStatus(DataLocationStatus.DL_READY);
			final DataLocationJob job = dataLocation.addDataLocationJob();
			job.setName("INTEGRATE_SUPPLIERS");
			job.setJobType(JobType.INTEGRATION_JOB);
			job.setQueueName("SupplierQueue");
			job.setJobDefinition(jobDef);
			wu.persist();
		}
		// The load service works over its own JDBC data source on the same database, outside any
		// work unit, so its rows are visible only to work units opened afterwards.
		final PGSimpleDataSource dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE);
		dataSource.setUser("postgres");
		final DefaultLoadService loads = new DefaultLoadService(dataSource);
		// The load is opened for the data location by name, with a program name, a description and
		// the user the service records.
		final LoadId loadId = loads.getNewLoadID(DataLocationName.valueOf("SupplierHub"), "ETL", "Suppliers", "carol");
		final BatchId batchId = loads.submitLoad(loadId, IntegrationJobName.valueOf("INTEGRATE_SUPPLIERS"), "carol");

		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final IntegrationBatch batch = wu.getObjects(IntegrationBatch.class,
					new PropFilter("BatchID", batchId.longValue())).iterator().next();
			assertEquals(IntegrationBatchStatus.PENDING, batch.getStatus());
			assertEquals("SupplierQueue", batch.getJobQueueName());
			// The creation user of the batch is the user passed to the service, not the work
			// unit's user.
			assertEquals("carol", batch.getInternalCreationUser());
			assertEquals("INTEGRATE_SUPPLIERS", batch.getDataLocationJob().getJobDefinition().getName());
			final SubmittableLoad load = batch.getIntegrationLoad();
			assertEquals(loadId.longValue(), load.getLoadID());
			// After submission the load is FINISHED and its batch is PENDING, so the data location
			// has no running loads.
			assertEquals(IntegrationLoadStatus.FINISHED, load.getStatus());
			assertEquals("Suppliers", load.getDescription());
			assertEquals(List.of(load), RepositoryRealm.getDataLocationByName(wu, "SupplierHub").getIntegrationLoads()
					.stream().toList());
			assertTrue(RepositoryRealm.getDataLocationByName(wu, "SupplierHub").getRunningLoads().isEmpty());
		}
		// A load is submitted once.
		assertThrows(Exception.class,
				() -> loads.submitLoad(loadId, IntegrationJobName.valueOf("INTEGRATE_SUPPLIERS"), "carol"));
	}

	@Test
	void aDataNotificationIsStoredWithItsTargetPropertiesAndReadBack() {
		// The secret is built from an encoded value; it is only compared as an object after the
		// round trip.
		final Secret password = new Secret.Internal("c2VjcmV0");
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("NotifiedHub");
			dataLocation.setDataSourceName("DS");
			final DataNotification notification = dataLocation.addDataNotification();
			notification.setName("CustomerChanges");
			notification.setLowBatchID(3L);
			notification.setTriggerActive(true);
			notification.setTriggerType(DataNotificationTriggerType.ON_BATCH_COMPLETE);
			notification.setWatchedEntitiesSet(Set.of("Customer", "Contact"));
			notification.setNamedQuery("CustomersSince");
			notification.setNamedQueryViewType(ViewType.GD);
			notification.setRootRecordsLimit(1000);
			notification.setRecordsPerMessage(50);
			notification.setMaxRetries(2);
			notification.setRetryInterval(60);
			notification.setTargetType(DataNotificationTargetType.JMS);
			notification.setJmsTargetDestination("queue://customers");
			notification.setJmsTargetUsername("jms-user");
			// The password is stored in its string form and comes back as a Secret equal to the
			// original through getJmsTargetPasswordSecret.
			notification.setJmsTargetPassword(password.toString());
			final var param = notification.addDataNotificationNamedQueryParam();
			param.setParamName("FROM_BATCH");
			param.setParamType(DataNotificationNamedQueryParameterType.VARIABLE);
			param.setParamValue("LOW_BATCH_ID");
			final DataNotificationTargetProperty plain = notification.addDataNotificationTargetProperty();
			plain.setPropertyName("priority");
			plain.setPropertyValue("4");
			final DataNotificationTargetProperty secret = notification.addDataNotificationTargetProperty();
			secret.setPropertyName("token");
			// A property stored from an ActualSecret string reads back as ActualSecret, while the
			// plain "4" reads back as NonSecret.
			secret.setPropertyValue(new MaybeSecret.ActualSecret(password).toString());
			// The instance added first has the higher batch ID and the later trigger time, so the
			// sorted read below must put the other one first.
			final DataNotificationInstance later = notification.addDataNotificationInstance();
			later.setHighBatchID(9L);
			later.setTriggerTimestamp(new Date(2_000L));
			final DataNotificationInstance first = notification.addDataNotificationInstance();
			first.setHighBatchID(7L);
			first.setTriggerTimestamp(new Date(1_000L));
			first.setAttemptNumber(1);
			final DataNotificationLog log = notification.addDataNotificationLog();
			log.setLogID(1L);
			log.setDataNotificationInstance(first);
			log.setExecutionStatus(DataNotificationExecutionStatus.RUNNING);
			log.setHighBatchID(7L);
			wu.persist();
		}

		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final DataNotification notification = RepositoryRealm.getDataLocationByName(wu, "NotifiedHub")
					.getDataNotification("CustomerChanges").orElseThrow();
			// The processing status was never set, so WAITING is its initial value.
			assertEquals(DataNotificationProcessingStatus.WAITING, notification.getProcessingStatus());
			assertEquals(3L, notification.getLowBatchID());
			assertTrue(notification.isTriggerActive());
			assertEquals(DataNotificationTriggerType.ON_BATCH_COMPLETE, notification.getTriggerType());
			// Set equality ignores the order in which the watched entities were given.
			assertEquals(Set.of("Contact", "Customer"), notification.getWatchedEntitiesSet());
			assertEquals(ViewType.GD, notification.getNamedQueryViewType());
			assertEquals(1000, notification.getRootRecordsLimit());
			assertEquals(50, notification.getRecordsPerMessage());
			assertEquals(DataNotificationTargetType.JMS, notification.getTargetType());
			assertEquals(new MaybeSecret.NonSecret("jms-user"), notification.getJmsTargetUsernameMaybeSecret());
			assertEquals(password, notification.getJmsTargetPasswordSecret());
			assertEquals(Map.of("FROM_BATCH", "LOW_BATCH_ID"), notification.getQueryParams().stream().collect(
					Collectors.toMap(p -> p.getParamName(), p -> p.getParamValue())));
			final Map<String, MaybeSecret> properties = notification.getTargetProperties().stream().collect(
					Collectors.toMap(DataNotificationTargetProperty::getPropertyName,
							DataNotificationTargetProperty::getPropertyValueMaybeSecret));
			assertEquals(Map.of("priority", new MaybeSecret.NonSecret("4"), "token", new MaybeSecret.ActualSecret(password)),
					properties);
			final List<DataNotificationInstance> instances = notification.getSortedInstances();
			assertEquals(List.of(7L, 9L), instances.stream().map(DataNotificationInstance::getHighBatchID).toList());
			// The only log belongs to the first sorted instance, so it is both that instance's
			// last log and the notification's last log.
			final DataNotificationLog log = notification.getLastLogOfInstance(instances.get(0));
			assertSame(log, notification.getLastDataNotificationLog());
			assertEquals(DataNotificationExecutionStatus.RUNNING, log.getExecutionStatus());
			assertNull(notification.getLastLogOfInstance(instances.get(1)));
			// The log with high batch ID 7 is returned for the bound 8, while the instance with
			// batch 9 has no log.
			assertEquals(List.of(log), notification.getLogsBelow(8L));

			// A removed instance leaves its log without instance, and the replaced properties are gone.
			notification.removeDataNotificationInstance(instances.get(0));
			notification.removeAllTargetProperties();
			wu.persist();
		}

		try (IWorkUnit wu = workUnits.createWorkUnit("carol")) {
			final DataNotification notification = RepositoryRealm.getDataLocationByName(wu, "NotifiedHub")
					.getDataNotifications().iterator().next();
			assertTrue(notification.getTargetProperties().isEmpty());
			// One instance remains after the removal, and the removed properties are not stored
			// again.
			assertEquals(1, notification.getSortedInstances().size());
			assertNull(notification.getLastDataNotificationLog().getDataNotificationInstance());
		}
	}
}
