/*
 * Recreates a named database on the local PostgreSQL through an admin connection and returns a
 * DataSource that connects to it as postgres. createDiscoveryTables loads the repository schema
 * XML from the classpath, keeps only the PRF_ tables and the SEQ_REVISION sequence, and runs the
 * PostgreSQL create DDL built for them. Call create first, then createDiscoveryTables, and drop
 * when done.
 */
package com.drarara.mdm.discovery;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * A database of its own on the local PostgreSQL, holding the discovery tables (PRF_*, SEQ_REVISION)
 * of the repository schema that the product ships.
 */
final class DiscoveryTestDatabase {

	/**
	 * The admin connection goes to the postgres maintenance database, because a database cannot be
	 * dropped or created from a session connected to it.
	 */
	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";

	private DiscoveryTestDatabase() {
	}

	static DataSource create(String name) throws Exception {
		// Dropping first clears a leftover from an aborted run, so create cannot fail on an
		// existing name; "with (force)" ends other sessions still connected.
		execute("drop database if exists " + name + " with (force)", "create database " + name);
		final PGSimpleDataSource dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + name + "?user=postgres");
		return dataSource;
	}

	static void drop(String name) throws Exception {
		execute("drop database if exists " + name + " with (force)");
	}

	static void createDiscoveryTables(DataSource dataSource) throws Exception {
		final DBSchema repository;
		// getResourceAsStream returns null if the XML is not on the classpath, and readAllBytes
		// then fails with a NullPointerException.
		try (InputStream in = DiscoveryTestDatabase.class.getResourceAsStream("/com/drarara/platform/setup/xml/repository.xml")) {
			repository = DBSchemaLoader.fromXML(in.readAllBytes());
		}
		final DBSchema discovery = new DBSchema();
		// Only tables whose name starts with PRF_ are copied, and the flag is passed to addTable
		// as is.
		repository.getTables().stream().filter(t -> t.getTableName().startsWith("PRF_"))
				.forEach(t -> discovery.addTable(t, true));
		discovery.addSequence(repository.getSequence("SEQ_REVISION"));
		DDLStatement.executeDDLStatements(dataSource,
				DBSchemaDDLFactory.forDbType(DBType.POSTGRESQL).buildCreateSchemaDDL(discovery));
	}

	private static void execute(String... statements) throws Exception {
		// Statements run in order on one auto-commit connection; CREATE DATABASE and DROP DATABASE
		// cannot run inside a transaction block.
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			for (String sql : statements) {
				stmt.execute(sql);
			}
		}
	}
}
