/*
 * Runs schema creation, reverse engineering, diffing and upgrade DDL against a live PostgreSQL
 * server, plus three tests that only build Snowflake DDL as text. A schema is loaded from XML
 * resources or built in code, turned into DDL and executed. Reverse engineering reads the database
 * back, and the differ compares that with a target schema, with the database state as the first
 * argument. Several tests close the loop by diffing again after applying DDL and expecting no
 * differences.
 */
package com.drarara.mdm.runtime.model.dbschema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Creates, reverse-engineers and upgrades a schema on PostgreSQL. Each test gets its own database,
 * owned by a non-superuser role so that reverse-engineering sees only that role's objects.
 */
class DBSchemaPostgresTest {

	/**
	 * Admin connection to the maintenance database as the postgres role, used only to create and
	 * drop the test database and role.
	 */
	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	private static final String ROLE = "dbschema_it";
	private static final String DATABASE = "dbschema_it_db";

	private PGSimpleDataSource dataSource;

	@BeforeEach
	void createDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			// The database is dropped before the role, since PostgreSQL refuses to drop a role
			// that still owns a database.
			stmt.execute("drop database if exists " + DATABASE);
			stmt.execute("drop role if exists " + ROLE);
			stmt.execute("create role " + ROLE + " login");
			stmt.execute("create database " + DATABASE + " owner " + ROLE);
		}
		dataSource = new PGSimpleDataSource();
		// Every schema operation connects as the owning role, so the objects it creates belong to
		// that role.
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=" + ROLE);
	}

	@AfterEach
	void dropDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			// Force ends any sessions still open on the database, which would otherwise block the
			// drop.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("drop role if exists " + ROLE);
		}
	}

	private static DBSchema load(String resource) throws IOException {
		// The resource name is resolved relative to this class's package.
		try (InputStream in = DBSchemaPostgresTest.class.getResourceAsStream(resource)) {
			return DBSchemaLoader.fromXML(in.readAllBytes());
		}
	}

	/** TST_ORDER, listed first, has a foreign key to TST_CUSTOMER. */
	private static DBSchema orderBeforeCustomer() {
		return DBSchemaLoader.fromXML(("<db:dbSchema xmlns:db=\"http://www.drarara.com/xml/dbschema\">"
				+ "<userDefinedType name=\"ID\" dataType=\"NUMBER\" precision=\"10\" scale=\"0\"/>"
				+ "<table name=\"TST_ORDER\"><column name=\"ORDER_ID\" udtName=\"ID\" mandatory=\"true\"/>"
				+ "<column name=\"CUSTOMER_ID\" udtName=\"ID\"/><primaryKey name=\"PK_TST_ORDER\"><column name=\"ORDER_ID\"/></primaryKey>"
				+ "<foreignKey name=\"FK_TST_ORDER_CUSTOMER\"><column name=\"CUSTOMER_ID\"/>"
				+ "<reference table=\"TST_CUSTOMER\"><column name=\"ID\"/></reference></foreignKey></table>"
				+ "<table name=\"TST_CUSTOMER\"><column name=\"ID\" udtName=\"ID\" mandatory=\"true\"/>"
				+ "<primaryKey name=\"PK_TST_CUSTOMER\"><column name=\"ID\"/></primaryKey></table>"
				+ "</db:dbSchema>").getBytes(StandardCharsets.UTF_8));
	}

	private void create(IDBSchema schema) {
		// Builds the full create DDL for PostgreSQL and runs each statement on the test database.
		List<DDLStatement> ddl = DBSchemaDDLFactory.forDbType(DBType.POSTGRESQL).buildCreateSchemaDDL(schema);
		DDLStatement.executeDDLStatements(dataSource, ddl);
	}

	private DBSchemaDiff diffWithDatabase(IDBSchema target) {
		// The database state goes first and the target second, so the diff describes how to bring
		// the database to the target.
		IDBSchema reversed = SchemaRevengFactory.reverseSchema(dataSource);
		return new DBSchemaDiffer(DBType.POSTGRESQL).diffDBSchemas(reversed, target);
	}

	@Test
	void createsTheSchemaLoadedFromXml() throws Exception {
		DBSchema schema = load("schema-v1.xml");
		assertEquals(List.of("TST_CUSTOMER", "TST_ORDER"),
				schema.getTables().stream().map(IDBTable::getTableName).collect(Collectors.toList()));
		// AMOUNT is the NUMBER column whose precision the shrink test later reduces.
		assertEquals(PhysicalDataType.NUMBER, schema.getTable("TST_ORDER").getColumn("AMOUNT").getDataType());

		create(schema);

		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute("insert into TST_CUSTOMER (ID, NAME, ACTIVE) values (1, 'Ann', true)");
			// nextval works only if the create DDL also created the sequence SEQ_TST_ORDER.
			stmt.execute("insert into TST_ORDER (ORDER_ID, CUSTOMER_ID, AMOUNT) values (nextval('SEQ_TST_ORDER'), 1, 10.25)");
			// The foreign key is in force.
			assertThrows(SQLException.class,
					() -> stmt.execute("insert into TST_ORDER (ORDER_ID, CUSTOMER_ID) values (2, 99)"));
		}
	}

	@Test
	void reverseEngineeredSchemaHasNoDifferenceWithTheLoadedOne() throws Exception {
		DBSchema schema = load("schema-v1.xml");
		create(schema);

		IDBSchema reversed = SchemaRevengFactory.reverseSchema(dataSource);
		IDBForeignKey fk = reversed.getTable("TST_ORDER").getForeignKeys().get(0);
		assertEquals("FK_TST_ORDER_CUSTOMER", fk.getForeignKeyName());
		assertEquals(List.of("ID"), fk.getToColumnNames());
		// The second column of the name index must come back as descending, so the sort direction
		// survives reverse engineering.
		assertTrue(reversed.getIndex("IX_TST_CUSTOMER_NAME").getIndexColumns().get(1).isDescending());

		DBSchemaDiff diff = new DBSchemaDiffer(DBType.POSTGRESQL).diffDBSchemas(reversed, schema);
		assertFalse(diff.haveDiffs(), diff::toString);
	}

	@Test
	void appliesTheDiffOfAChangedSchema() throws Exception {
		create(load("schema-v1.xml"));
		DBSchema target = load("schema-v2.xml");

		DBSchemaDiff diff = diffWithDatabase(target);
		// schema-v2 adds EMAIL, changes NAME and adds one index, and adds or removes no table.
		assertEquals(List.of("EMAIL"), diff.getColumnsToAdd().stream().map(IDBColumn::getColumnName).collect(Collectors.toList()));
		assertEquals(List.of("NAME"), diff.getColumnsToModify().stream().map(DBColumnDiff::getColumnName).collect(Collectors.toList()));
		assertEquals("IX_TST_ORDER_CUSTOMER", diff.getIndexesToAdd().get(0).getIndexName());
		assertTrue(diff.getTablesToAdd().isEmpty() && diff.getTablesToRemove().isEmpty());

		DBSchemaDiffer differ = new DBSchemaDiffer(DBType.POSTGRESQL);
		// The diff is checked before the DDL runs; a refused diff throws here, as the shrink test
		// shows.
		differ.assertDiffApplicable(diff);
		DDLStatement.executeDDLStatements(dataSource, DBSchemaDDLFactory.forDataSource(dataSource).buildModifySchemaDDL(diff));

		// Diffing again after the upgrade must find nothing left to change.
		DBSchemaDiff after = diffWithDatabase(target);
		assertFalse(after.haveDiffs(), after::toString);
	}

	@Test
	void refusesToShrinkTheNumberPrecision() throws Exception {
		create(load("schema-v1.xml"));

		DBSchemaDiff diff = diffWithDatabase(load("schema-v3-shrink.xml"));
		// The differ still reports the precision change; only the applicability check rejects it.
		assertEquals("AMOUNT", diff.getColumnsToModify().get(0).getColumnName());

		DBSchemaDiffer.NotApplicableDiffException refused = assertThrows(DBSchemaDiffer.NotApplicableDiffException.class,
				() -> new DBSchemaDiffer(DBType.POSTGRESQL).assertDiffApplicable(diff));
		assertTrue(refused.getMessage().contains("TST_ORDER.AMOUNT"), refused.getMessage());
	}

	@Test
	void createsASchemaWhoseForeignKeyReferencesALaterTable() {
		DBSchema schema = orderBeforeCustomer();

		// Creation has to succeed even though TST_ORDER's foreign key refers to a table listed
		// after it.
		create(schema);

		DBSchemaDiff diff = diffWithDatabase(schema);
		assertFalse(diff.haveDiffs(), diff::toString);
	}

	@Test
	void appliesADiffThatAddsATableReferencingALaterOne() {
		DBSchema target = orderBeforeCustomer();
		// On the empty database, the diff has to add both tables, with the referencing one listed
		// first.
		DBSchemaDiff diff = diffWithDatabase(target);

		DDLStatement.executeDDLStatements(dataSource, DBSchemaDDLFactory.forDataSource(dataSource).buildModifySchemaDDL(diff));

		DBSchemaDiff after = diffWithDatabase(target);
		assertFalse(after.haveDiffs(), after::toString);
	}

	@Test
	void grantsAPublicFunctionWhoseArgumentTypesHavePrecisionOrSeveralWords() throws Exception {
		DBSchema schema = new DBSchema();
		DBSourceCode total = schema.addSourceCode("TST_TOTAL", IDBSourceCode.SourceCodeType.FUNCTION);
		// The numeric(10,2) argument contains a comma and character varying is two words, and the
		// statements built for a public function have to carry both types through intact.
		total.setCode("TST_TOTAL(p_amount numeric(10,2), p_label character varying) returns numeric"
				+ " language sql as 'select p_amount'");
		total.setPublic(true);

		create(schema);

		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			// Calling the function shows that it exists with the declared signature.
			stmt.execute("select TST_TOTAL(1.5, 'x')");
		}
	}

	@Test
	void altersTheOrderFlagOfASnowflakeSequence() {
		DBSchema original = new DBSchema();
		original.addSequence("SEQ_TST_ORDER");
		DBSchema target = new DBSchema();
		target.addSequence("SEQ_TST_ORDER").setOrdered(true);

		DBSchemaDiff diff = new DBSchemaDiffer().diffDBSchemas(original, target);

		// Spaces are trimmed and collapsed, so only the words of the statement are compared:
		// making the sequence ordered gives a single alter with the order keyword.
		assertEquals(List.of("alter sequence SEQ_TST_ORDER order"), DBSchemaDDLFactory.forDbType(DBType.SNOWFLAKE)
				.buildModifySchemaDDL(diff).stream().map(ddl -> ddl.getSql().trim().replaceAll(" +", " "))
				.collect(Collectors.toList()));
	}

	@Test
	void dropsASnowflakeFunctionWrittenInLowercase() {
		DBSchema schema = new DBSchema();
		schema.addSourceCode("TST_TOTAL", IDBSourceCode.SourceCodeType.FUNCTION)
				.setCode("TST_TOTAL(p_amount number(10,2), p_default_label varchar default 'x', p_return_code integer) returns number"
						+ " language sql as 'p_amount'");

		// The drop keeps only the argument types, number(10,2), varchar and integer, and leaves
		// out the argument names and the default clause.
		assertEquals(List.of("drop FUNCTION TST_TOTAL(number(10,2),varchar,integer)"), DBSchemaDDLFactory
				.forDbType(DBType.SNOWFLAKE).buildDropSchemaDDL(schema).stream().map(DDLStatement::getSql)
				.collect(Collectors.toList()));
	}

	@Test
	void movesASnowflakeSequenceWhoseCacheAlsoDiffers() {
		DBSchema original = new DBSchema();
		original.addSequence("SEQ_TST_ORDER");
		DBSchema target = new DBSchema();
		DBSequence sequence = target.addSequence("SEQ_TST_ORDER");
		sequence.setCurrentValue(BigInteger.valueOf(5));
		sequence.setCache(BigInteger.valueOf(20));

		DBSchemaDiff diff = new DBSchemaDiffer().diffDBSchemas(original, target);

		// The expected statements move the sequence by 4 toward the target's current value of 5,
		// using one nextval at the raised increment, then set the increment back to 1. No
		// statement for the differing cache is expected.
		assertEquals(List.of("alter sequence SEQ_TST_ORDER increment by 4", "select SEQ_TST_ORDER.nextval",
				"alter sequence SEQ_TST_ORDER increment by 1"), DBSchemaDDLFactory.forDbType(DBType.SNOWFLAKE)
				.buildModifySchemaDDL(diff).stream().map(DDLStatement::getSql).collect(Collectors.toList()));
	}
}
