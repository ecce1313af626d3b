package com.drarara.platform.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

/**
 * Repository objects stored and read back through the repository realm, in a repository that the
 * start installs on an own PostgreSQL database.
 */
class RepositoryObjectsTest {

	private static final String DATABASE = "repository_objects_test";

	private static WorkUnitMgr workUnits;

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		new PlatformServer(settings).startPlatformManager();
		workUnits = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager()
				.createWorkUnitMgr(RepositoryRealm.REALM_ID);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Test
	void dataLocationAndJobDefinitionAreStoredAndReadBack() {
		final UUID jobDefID;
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
			assertEquals("alice", dataLocation.getInternalCreationUser());
			assertNotNull(dataLocation.getInternalCreationDate());
			assertEquals(1, dataLocation.getDataLocationJobs().size());
			final DataLocationJob job = dataLocation.getDataLocationJobs().iterator().next();
			assertEquals(JobType.INTEGRATION_JOB, job.getJobType());
			assertSame(dataLocation, job.getOwner());
			final JobDefinition jobDefinition = job.getJobDefinition();
			assertEquals(jobDefID, jobDefinition.getInternalID());
			assertEquals("INTEGRATE_ALL", jobDefinition.getName());
			assertEquals("Integrates all entities", jobDefinition.getDescription());
			assertEquals("CustomerQueue", jobDefinition.getQueueName());
			assertNull(RepositoryRealm.getDataLocationByName(wu, "Unknown"));

			// An update is stored with its revision increased and the updating user.
			dataLocation.setStatus(DataLocationStatus.MAINTENANCE);
			wu.persist();
		}

		try (IWorkUnit wu = workUnits.createWorkUnit("carol")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, "CustomerHub");
			assertEquals(DataLocationStatus.MAINTENANCE, dataLocation.getStatus());
			assertEquals(2L, dataLocation.getInternalRevisionID());
			assertEquals("bob", dataLocation.getInternalUpdateUser());
		}
	}

	@Test
	void dataLocationNamesAreUniqueInTheRepository() {
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			for (int i = 0; i < 2; i++) {
				final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
				dataLocation.setName("Twice");
				dataLocation.setDataSourceName("DS");
			}
			assertThrows(RuntimeException.class, wu::persist);
		}
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			assertNull(RepositoryRealm.getDataLocationByName(wu, "Twice"));
		}
	}
}
