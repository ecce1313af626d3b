/*
 * Gives each test class its own PostgreSQL database on localhost and fills it with only the
 * dashboard tables and the revision sequence taken from the repository schema. It also stands in
 * for the JAX-RS runtime in two ways: a privilege provider that ignores roles, and a UriInfo proxy
 * set into a resource so that its links resolve against BASE_URI. A test calls createDatabase,
 * then createDashboardTables, and calls dropDatabase when it is done.
 */
package com.drarara.mdm.dashboard;

import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;

import jakarta.ws.rs.core.UriBuilder;
import jakarta.ws.rs.core.UriInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * A database of its own on the local PostgreSQL with the dashboard tables (MTA_DASH_*, SEQ_REVISION)
 * of the shipped repository schema, and what the JAX-RS runtime injects into the resources.
 */
public final class DashboardTestSupport {

	/**
	 * Creating and dropping a database is done over a connection to the postgres database, because
	 * PostgreSQL refuses to drop the database a session is connected to.
	 */
	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	public static final URI BASE_URI = URI.create("http://localhost:8080/api/");

	private DashboardTestSupport() {
	}

	public static DataSource createDatabase(String name) throws Exception {
		// Dropping first, with force, lets the create succeed even when an earlier run left the
		// database behind with sessions still open.
		execute("drop database if exists " + name + " with (force)", "create database " + name);
		final PGSimpleDataSource dataSource = new PGSimpleDataSource();
		// The returned data source has no pool: each getConnection call opens a new connection as
		// the postgres user.
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + name + "?user=postgres");
		return dataSource;
	}

	public static void dropDatabase(String name) throws Exception {
		execute("drop database if exists " + name + " with (force)");
	}

	public static void createDashboardTables(DataSource dataSource) throws Exception {
		final DBSchema repository;
		try (InputStream in = DashboardTestSupport.class.getResourceAsStream("/com/drarara/platform/setup/xml/repository.xml")) {
			repository = DBSchemaLoader.fromXML(in.readAllBytes());
		}
		final DBSchema dashboard = new DBSchema();
		// Only tables whose names start with MTA_DASH_ pass the filter, so the sequence must be
		// copied on its own.
		repository.getTables().stream().filter(t -> t.getTableName().startsWith("MTA_DASH_"))
				.forEach(t -> dashboard.addTable(t, true));
		dashboard.addSequence(repository.getSequence("SEQ_REVISION"));
		// The reduced schema is turned into PostgreSQL DDL and run on the given data source, not
		// on the admin connection.
		DDLStatement.executeDDLStatements(dataSource,
				DBSchemaDDLFactory.forDbType(DBType.POSTGRESQL).buildCreateSchemaDDL(dashboard));
	}

	/**
	 * Statements run in the given order on one connection. The first one that fails throws, and
	 * the statements after it are skipped.
	 */
	public static void execute(DataSource dataSource, String... statements) throws Exception {
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			for (String sql : statements) {
				stmt.execute(sql);
			}
		}
	}

	private static void execute(String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			for (String sql : statements) {
				stmt.execute(sql);
			}
		}
	}

	/** Grants the dashboard privileges at the given level, whatever the user's roles. */
	public static PlatformAuthorizationsProvider authorizations(PlatformAccessType management, PlatformAccessType design) {
		// The roles argument is ignored, so every user gets the same two levels. To test other
		// levels, a test builds a new provider.
		return roles -> PlatformAuthorizations.builder()
				.addPrivilege(PlatformPriv.DASHBOARD_MANAGEMENT, management)
				.addPrivilege(PlatformPriv.DASHBOARD_DESIGN, design)
				.build();
	}

	/** Sets the request's UriInfo as the JAX-RS runtime does for the resource's @Context field. */
	public static <T> T inject(T resource, String requestPath) {
		final UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(),
				new Class<?>[] { UriInfo.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getBaseUri" -> BASE_URI;
				case "getBaseUriBuilder" -> UriBuilder.fromUri(BASE_URI);
				case "getPath" -> requestPath;
				default -> throw new UnsupportedOperationException(method.getName());
				});
		try {
			// The field is declared on ResourceSupport, so the resource passed in must extend it.
			final Field field = ResourceSupport.class.getDeclaredField("uriInfo");
			field.setAccessible(true);
			field.set(resource, uriInfo);
		} catch (ReflectiveOperationException e) {
			// Reflection failures are wrapped in an unchecked exception, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
		return resource;
	}
}
