/*
 * Tests UIPrefsResource against a repository on a throwaway PostgreSQL database that holds only
 * the preferences table, which setup creates itself. Each test builds a fresh resource whose
 * access service sees no defined roles, and signs a user in on the current thread before calling
 * it. The resource takes the user from that context to choose the stored row and takes the roles
 * to decide the privilege. The static dataSource is set in @BeforeAll and shared by every resource
 * the tests build.
 */
package com.drarara.mdm.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.appbuilder.backend.adapter.persistence.UIPrefsRepository;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.UIPrefsResource;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.core.Response;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * App builder GET/PUT /preferences/{key}: the preferences of the connected user, stored in the
 * repository table MTA_BUILDER_USER_PREFS, behind the APP_DESIGN privilege.
 */
class UIPrefsResourceTest {

	private static final String DB = "api_uiprefs_test";
	private static PGSimpleDataSource dataSource;

	@BeforeAll
	static void createDatabase() throws Exception {
		// The database is recreated on each run, so the test never sees earlier rows.
		admin("DROP DATABASE IF EXISTS " + DB);
		admin("CREATE DATABASE " + DB);
		dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DB);
		dataSource.setUser("postgres");
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
			// The composite key allows one row per user and key, which is why a second save
			// overwrites and another user finds nothing.
			s.execute("CREATE TABLE MTA_BUILDER_USER_PREFS (USERNAME varchar(128) NOT NULL, PREFS_KEY varchar(128) NOT NULL, "
					+ "PREFERENCES text, PRIMARY KEY (USERNAME, PREFS_KEY))");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		admin("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
	}

	private static void admin(final String sql) throws Exception {
		// This connects to the maintenance database, because PostgreSQL cannot drop the database a
		// session is connected to.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "postgres", "");
				Statement s = c.createStatement()) {
			s.execute(sql);
		}
	}

	private static UIPrefsResource resource() {
		// No role other than the platform administrator one is defined.
		final PlatformRoleQueryService noRoles = new PlatformRoleQueryService() {
			@Override
			public List<PlatformRole> allPlatformRoles(final boolean includeBuiltinRoles) {
				return List.of();
			}

			@Override
			public Optional<PlatformRole> platformRole(final String name) {
				return Optional.empty();
			}
		};
		final UIPrefsResource resource = new UIPrefsResource(new AccessApplicationServiceImpl(noRoles));
		// The repository is set after construction, so each new resource has to have it set before
		// use.
		resource.setPreferencesRepository(new UIPrefsRepository(dataSource));
		return resource;
	}

	/**
	 * Fills the platform holder with the user and roles and Spring's thread-bound context with an
	 * authenticated token; calls on this thread see both.
	 */
	private static void connect(final String user, final Set<String> roles) {
		SecurityContextHolder.setContextWithUserAndRoles(user, roles);
		org.springframework.security.core.context.SecurityContextHolder.getContext()
				.setAuthentication(UsernamePasswordAuthenticationToken.authenticated(user, null, List.of()));
	}

	@Test
	void storesAndReadsBackThePreferencesOfEachUser() {
		connect("alice", Set.of("drararaAdmin"));
		final UIPrefsResource resource = resource();
		// With no row yet, the entity is null.
		assertNull(resource.getPreferences("stepper").getEntity());
		assertEquals(204, resource.updatePreferences("stepper", "{\"width\":1}").getStatus());
		// A second save of the same key updates the row.
		resource.updatePreferences("stepper", "{\"width\":2}");
		final Response read = resource.getPreferences("stepper");
		assertEquals(200, read.getStatus());
		// The entity is the stored text exactly as it was saved.
		assertEquals("{\"width\":2}", read.getEntity());

		connect("bob", Set.of("drararaAdmin"));
		// Same resource instance, but the user has changed, so no row is found.
		assertNull(resource.getPreferences("stepper").getEntity());
	}

	@Test
	void refusesAUserWithoutTheAppDesignPrivilege() {
		connect("carol", Set.of("viewer"));
		final UIPrefsResource resource = resource();
		assertThrows(ForbiddenException.class, () -> resource.getPreferences("stepper"));
		// The PUT is refused too, so a user without the privilege never gets a row.
		assertThrows(ForbiddenException.class, () -> resource.updatePreferences("stepper", "{}"));
	}
}
