/*
 * Each test gets a fresh PostgreSQL database with the discovery tables, a caching data-source
 * repository over it, a Quartz scheduler and a profiling service built on both. A new resource is
 * built for every call on behalf of a named user. The main test walks one configuration through
 * create, two reads, an update, a stale update and a delete, and checks the cron jobs that are
 * registered or removed on the way. The other tests cover name checks on create and rename,
 * refusal of duplicates, the author of a rename, and profile deletion in a configuration with no
 * tables. setUp must run before any helper, and tearDown shuts Quartz down and drops the database
 * so the next test starts empty.
 */
package com.drarara.mdm.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.backend.scheduling.DrararaJobFactory;
import com.drarara.mdm.backend.scheduling.QuartzSchedulerImpl;
import com.drarara.mdm.backend.scheduling.SchedulerJob;
import com.drarara.mdm.discovery.core.domain.CachingDiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceDao;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.domain.RevisionId;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryDataSourceConfigurationProvider;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.impl.DefaultProfilingService;
import com.drarara.mdm.discovery.restapi.jackson.RestApiObjectMappersFactory;
import com.drarara.mdm.discovery.restapi.resources.CreateDataSourceCommand;
import com.drarara.mdm.discovery.restapi.resources.DeleteDataSourceProfilesCommand;
import com.drarara.mdm.discovery.restapi.resources.DiscoveryDataSourcesResource;
import com.drarara.mdm.discovery.restapi.resources.RenameDataSourceCommand;
import com.drarara.mdm.discovery.restapi.resources.UpdateDataSourceCommand;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.Response;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Discovery data-source configurations through their REST resource: create, read, update with
 * optimistic locking (409 on a stale revision), delete.
 */
class DiscoveryDataSourcesResourceTest {

	/**
	 * Name of the per-test database; creating it first drops any leftover of the same name.
	 */
	private static final String DB = "webparts_discovery_ds";

	/**
	 * CUSTOMER is scheduled with a cron expression and ORDERS has no settings; the update step
	 * flips the schedule by text replacement, so "scheduled: true" must stay in this constant as
	 * written.
	 */
	private static final String CRM_YAML = "platformDataSourceName: CRM_DB\ndatabaseType: POSTGRESQL\n"
			+ "tables:\n  CUSTOMER:\n    scheduled: true\n    cronExpression: \"0 0 2 * * ?\"\n  ORDERS:\n";

	private final ObjectMapper mapper = new RestApiObjectMappersFactory().createPayloadsObjectMapper();

	private DataSource repository;
	private Scheduler quartz;
	private QuartzSchedulerImpl scheduler;
	private DiscoveryDataSourceRepository dataSources;
	private DefaultProfilingService profilingService;

	@BeforeEach
	void setUp() throws Exception {
		repository = DiscoveryTestDatabase.create(DB);
		DiscoveryTestDatabase.createDiscoveryTables(repository);
		// The resource and the assertions share this one repository instance, so what the resource
		// writes is what the test reads; the 10 is passed as is.
		dataSources = new CachingDiscoveryDataSourceRepository(
				new DefaultDiscoveryDataSourceRepository(new DiscoveryDataSourceDao(repository), repository), 10);
		final DrararaJobFactory jobFactory = new DrararaJobFactory();
		// Quartz does not fire jobs until start() is called, which never happens here, so these
		// tests check only which jobs are registered.
		quartz = StdSchedulerFactory.getDefaultScheduler();
		// The same job factory goes to Quartz and to the wrapper that registers jobs.
		quartz.setJobFactory(jobFactory);
		scheduler = new QuartzSchedulerImpl(quartz, jobFactory);
		// The platform data-source provider is given an empty definition list, since these tests
		// only schedule profiling and never run it; READY is borrowed from the profiling test.
		profilingService = new DefaultProfilingService(new ClusterEventSupport(),
				new DefaultDiscoveryDataSourceConfigurationProvider(dataSources), () -> repository,
				new DefaultPlatformDataSourceProvider(List::of, new DefaultSecretsManagementService("k")),
				DiscoveryProfilingTest.READY, scheduler);
	}

	@AfterEach
	void tearDown() throws Exception {
		quartz.shutdown();
		DiscoveryTestDatabase.drop(DB);
	}

	/** A resource as the JAX-RS runtime gives it to a request of the given user. */
	private DiscoveryDataSourcesResource resourceFor(String user) throws Exception {
		// Each call gets its own transaction manager over the test database and the shared
		// repository and service.
		return JaxRsRequest.of(new DiscoveryDataSourcesResource(new DataSourceTransactionManager(repository), dataSources,
				profilingService), user);
	}

	/** The request bodies, read as the JAX-RS JSON provider reads them. */
	private CreateDataSourceCommand create(String name, String yaml) throws Exception {
		// The map is serialized and read back, so the command is built by Jackson as it would be
		// from an HTTP body.
		return mapper.readValue(mapper.writeValueAsString(java.util.Map.of("dataSourceName", name, "content", yaml)),
				CreateDataSourceCommand.class);
	}

	private UpdateDataSourceCommand update(String yaml, RevisionId revision) throws Exception {
		// The revision travels as its long value, as a client sends back the revisionId it read.
		return mapper.readValue(mapper.writeValueAsString(java.util.Map.of("content", yaml, "revisionId", revision.longValue())),
				UpdateDataSourceCommand.class);
	}

	private static boolean scheduled(QuartzSchedulerImpl scheduler, String dataSource, String table) {
		// A profiling job is identified by its job class, the table as job name and the data
		// source as job group.
		return scheduler.hasJobs(SchedulerJob.create(DefaultProfilingService.DiscoveryProfileJob.class).withName(table)
				.withGroup(dataSource));
	}

	@Test
	void createReadUpdateWithOptimisticLockingAndDelete() throws Exception {
		// A valid create answers 201 with a Location that ends in the data-source name.
		final Response created = resourceFor("alice").createDataSource(create("crm", CRM_YAML));
		assertEquals(201, created.getStatus());
		assertEquals("http://localhost/discovery/data-sources/crm", created.getLocation().toString());
		// The scheduled table of the new configuration gets its cron job, the other does not.
		assertTrue(scheduled(scheduler, "crm", "CUSTOMER"));
		assertEquals(false, scheduled(scheduler, "crm", "ORDERS"));

		// getContent returns the entity of the response, here the stored configuration with its
		// creator and revision.
		final DiscoveryDataSource read = (DiscoveryDataSource) resourceFor("bob").getDataSource("crm").getContent();
		assertEquals("alice", read.getCreator());
		final JsonNode json = mapper.readTree(mapper.writeValueAsString(resourceFor("bob").getDataSource("crm")));
		// The YAML comes back byte for byte as it was sent, and the JSON revisionId matches the
		// domain revision.
		assertEquals(CRM_YAML, json.get("content").asText());
		assertEquals(read.getRevisionId().longValue(), json.get("revisionId").asLong());
		final RevisionId firstRevision = read.getRevisionId();

		// bob updates the revision he read: the table is no longer scheduled.
		final String unscheduled = CRM_YAML.replace("scheduled: true", "scheduled: false");
		// Updating with the revision just read succeeds with 204 and no body; the unscheduled
		// table loses its cron job.
		assertEquals(204, resourceFor("bob").updateDataSource("crm", update(unscheduled, firstRevision)).getStatus());
		assertEquals(false, scheduled(scheduler, "crm", "CUSTOMER"));
		final DiscoveryDataSource updated = dataSources.getDataSource("crm");
		assertEquals("bob", updated.getUpdator());
		// Each accepted update moves the revision forward and records the updating user.
		assertTrue(updated.getRevisionId().compareTo(firstRevision) > 0);

		// carol still holds the first revision: 409 naming the current revision and its author.
		final Response conflict = resourceFor("carol").updateDataSource("crm", update(CRM_YAML, firstRevision));
		// The stale update is refused with 409, and its content must not reach the repository, as
		// the content check below shows.
		assertEquals(409, conflict.getStatus());
		final JsonNode conflictData = mapper.readTree(mapper.writeValueAsString(conflict.getEntity()));
		assertEquals(updated.getRevisionId().longValue(), conflictData.get("revisionId").asLong());
		assertEquals("bob", conflictData.get("updator").asText());
		assertEquals(unscheduled, dataSources.getDataSource("crm").getContent().toString());

		// After a delete, both reading and deleting the same name throw NotFoundException.
		assertEquals(204, resourceFor("alice").deleteDataSource("crm").getStatus());
		assertThrows(NotFoundException.class, () -> resourceFor("alice").getDataSource("crm"));
		assertThrows(NotFoundException.class, () -> resourceFor("alice").deleteDataSource("crm"));
	}

	@Test
	void refusesInvalidNamesAndDuplicates() throws Exception {
		// A space in the name is refused with BadRequestException before anything is stored.
		final CreateDataSourceCommand badName = create("crm v2", CRM_YAML);
		assertThrows(BadRequestException.class, () -> resourceFor("alice").createDataSource(badName));
		// Underscores and hyphens are accepted in a name.
		resourceFor("alice").createDataSource(create("crm_v2-a", CRM_YAML));
		final CreateDataSourceCommand again = create("crm_v2-a", CRM_YAML);
		// The duplicate is matched by the simple class name only, so the exception's package does
		// not matter to the test.
		final Exception duplicate = assertThrows(Exception.class, () -> resourceFor("alice").createDataSource(again));
		assertEquals("DiscoveryDataSourceAlreadyExistsException", duplicate.getClass().getSimpleName());
		// After the refused name and the duplicate, exactly one configuration is stored.
		assertEquals(List.of("crm_v2-a"), List.copyOf(dataSources.getAllDataSourceNames()));
	}

	@Test
	void renameRefusesANameThatCreationRefuses() throws Exception {
		resourceFor("alice").createDataSource(create("crm", CRM_YAML));
		final RenameDataSourceCommand badName = new RenameDataSourceCommand("crm v2");
		// Rename applies the same name rule as create, and a refused rename leaves the old name in
		// place.
		assertThrows(BadRequestException.class, () -> resourceFor("bob").renameDataSource("crm", badName));
		assertEquals(List.of("crm"), List.copyOf(dataSources.getAllDataSourceNames()));
	}

	@Test
	void renameRecordsItsAuthor() throws Exception {
		resourceFor("alice").createDataSource(create("crm", CRM_YAML));
		// A successful rename answers 200 and records the renaming user as updator.
		assertEquals(200, resourceFor("bob").renameDataSource("crm", new RenameDataSourceCommand("crm2")).getStatus());
		assertEquals("bob", dataSources.getDataSource("crm2").getUpdator());
	}

	@Test
	void profilesAreDeletedInADataSourceWithoutTables() throws Exception {
		// The configuration has no tables section at all.
		resourceFor("alice").createDataSource(create("crm", "platformDataSourceName: CRM_DB\ndatabaseType: POSTGRESQL\n"));
		// Deleting profiles of a table that the configuration does not list still answers 200.
		final Response deleted = resourceFor("bob").deleteDataSourceProfiles("crm", new DeleteDataSourceProfilesCommand(List.of("ORDERS")));
		assertEquals(200, deleted.getStatus());
	}
}
