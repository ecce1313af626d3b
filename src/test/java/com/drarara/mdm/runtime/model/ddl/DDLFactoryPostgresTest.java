/*
 * Runs the DDL factory against a throwaway PostgreSQL database: each test gets a fresh database
 * owned by a fresh login role, builds DDL from XML schema resources, and executes it through a
 * data source bound to that role. It then reverse-engineers the live database and diffs it against
 * the expected schema. Setup and teardown use the admin connection, while the DDL and the checks
 * use the test role's data source, so the created objects belong to that role. An empty diff means
 * the executed statements produced the modeled tables, keys, indexes and sequences.
 */
package com.drarara.mdm.runtime.model.ddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMergeResult;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Creates and upgrades schemas on PostgreSQL with the DDL that the XML-template {@code DDLFactory}
 * writes. The old DDL factory writes no foreign keys, so the comparisons leave them out.
 */
class DDLFactoryPostgresTest {

	/**
	 * Administrative connection to the default postgres database. PostgreSQL cannot drop or create
	 * a database through a connection to that same database, so those statements go through this
	 * one.
	 */
	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	private static final String ROLE = "ddlfactory_it";
	private static final String DATABASE = "ddlfactory_it_db";

	private PGSimpleDataSource dataSource;

	@BeforeEach
	void createDatabase() throws SQLException {
		// Leftovers of an interrupted run are dropped first, the database before the role, because
		// PostgreSQL refuses to drop a role that still owns a database.
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DATABASE);
			stmt.execute("drop role if exists " + ROLE);
			stmt.execute("create role " + ROLE + " login");
			stmt.execute("create database " + DATABASE + " owner " + ROLE);
		}
		// A new data source per test, connecting to the fresh database as the test role. Both
		// getDDLFactory and reverseSchema take it, so the factory chosen and the schema read back
		// both belong to this database.
		dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=" + ROLE);
	}

	@AfterEach
	void dropDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			// with (force) ends any sessions still connected to the database, such as pooled or
			// reverse-engineering connections. Without it the drop fails while one remains.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("drop role if exists " + ROLE);
		}
	}

	/**
	 * Reads a schema XML from the test resources under the dbschema package. getResourceAsStream
	 * returns null for an unknown name, which then fails on readAllBytes.
	 */
	private static DBSchema load(String name) throws IOException {
		try (InputStream in = DDLFactoryPostgresTest.class
				.getResourceAsStream("/com/drarara/mdm/runtime/model/dbschema/" + name)) {
			return DBSchemaLoader.fromXML(in.readAllBytes());
		}
	}

	/**
	 * Compares what the database holds now, read back by reverse engineering, with the expected
	 * schema. Since foreign keys are ignored, only tables, columns, keys, indexes and sequences
	 * can differ.
	 */
	private DBSchemaDiff diffWithDatabase(IDBSchema target) {
		DBSchemaDiffer differ = new DBSchemaDiffer(DBType.POSTGRESQL);
		differ.setIgnoreForeignKey(true);
		return differ.diffDBSchemas(SchemaRevengFactory.reverseSchema(dataSource), target);
	}

	@Test
	void createsATableWithItsKeysIndexesAndSequenceFromTheTemplate() throws Exception {
		DBSchema schema = load("schema-v1.xml");
		IDDLFactory factory = DDLFactoryUtil.getDDLFactory(dataSource);

		List<DDLStatement> stmts = DDLFactoryUtil.getCreateDDLStmts(factory, schema);
		// The table creation comes first. The whole SQL is the assertion message, so a mismatch
		// shows the generated text.
		assertEquals("create table TST_CUSTOMER", stmts.get(0).getLabel());
		assertTrue(stmts.get(0).getSQL().contains("NAME varchar(80) not null"), stmts.get(0).getSQL());
		DDLFactoryUtil.executeDDLStatements(dataSource, stmts);

		DBSchemaDiff diff = diffWithDatabase(schema);
		// diff::toString is a supplier, so the diff text is built only when the assertion fails.
		assertFalse(diff.haveDiffs(), diff::toString);
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			// Inserting with nextval shows that TST_ORDER and SEQ_TST_ORDER exist and are usable
			// by the test role. Customer id 1 is accepted even though no customer row exists,
			// because no foreign key was created.
			stmt.execute("insert into TST_ORDER (ORDER_ID, CUSTOMER_ID, AMOUNT) values (nextval('SEQ_TST_ORDER'), 1, 10.25)");
		}
	}

	@Test
	void appliesTheMergeOfTwoSchemasToTheDatabase() throws Exception {
		DBSchema v1 = load("schema-v1.xml");
		IDDLFactory factory = DDLFactoryUtil.getDDLFactory(dataSource);
		DDLFactoryUtil.executeDDLStatements(dataSource, DDLFactoryUtil.getCreateDDLStmts(factory, v1));

		// The merge folds v2 onto v1. An empty problem list means the two schemas combined without
		// conflicts.
		DBSchemaMergeResult merge = new DBSchemaMerger().mergeDBSchemas(new LazySemProgressMonitor(),
				List.of(v1, load("schema-v2.xml")));
		assertEquals(List.of(), merge.getProblems());
		IDBSchema merged = merge.getMergedSchema();
		// NAME was created as varchar(80) from v1, as the first test checks, so a merged length of
		// 120 means the upgrade must widen it.
		assertEquals(120, merged.getTable("TST_CUSTOMER").getColumn("NAME").getLength());

		DBSchemaDiff diff = diffWithDatabase(merged);
		// The diff runs from the live v1 database to the merged schema, and getModifyDDLStmts
		// turns each difference into alter statements.
		List<DDLStatement> upgrade = DDLFactoryUtil.getModifyDDLStmts(factory, diff);
		DDLFactoryUtil.executeDDLStatements(dataSource, upgrade);

		// Diffing again after the upgrade must find nothing, which shows the modify statements
		// covered every difference.
		DBSchemaDiff after = diffWithDatabase(merged);
		assertFalse(after.haveDiffs(), after::toString);
		// PostgreSQL folds unquoted identifiers to lower case, so information_schema lists
		// tst_customer and email. The email column, with length 200, exists only after the
		// upgrade.
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("select character_maximum_length from information_schema.columns"
						+ " where table_name = 'tst_customer' and column_name = 'email'")) {
			assertTrue(rs.next());
			assertEquals(200, rs.getInt(1));
		}
	}
}
