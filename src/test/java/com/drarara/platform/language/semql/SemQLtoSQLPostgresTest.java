/*
 * Turns SemQL over TestModel's customer entity into PostgreSQL SQL through SemQLtoSQLSupport and
 * TestModel.SqlBuilder, then runs that SQL on a local server. createDatabase drops and recreates a
 * dedicated database, creates and fills three tables and opens one static connection that every
 * test shares. dropDatabase closes that connection before dropping the database, since PostgreSQL
 * refuses to drop a database with open sessions. names() runs a condition as the WHERE clause of a
 * select over CUSTOMER and returns matching names sorted by name.
 */
package com.drarara.platform.language.semql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.platform.language.semql.dialect.PostgresDialect;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Generates SQL from SemQL over a small model and runs it on PostgreSQL, in a database of its own. */
class SemQLtoSQLPostgresTest {

	private static final String DB = "semql_sqlgen_test";
	private static final String SERVER = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	/**
	 * Opened once in createDatabase and shared by all tests until dropDatabase.
	 */
	private static Connection connection;

	private final TestModel model = new TestModel();

	@BeforeAll
	static void createDatabase() throws Exception {
		// Creating and dropping go through the postgres maintenance database, because a database
		// cannot be dropped from a session connected to it.
		try (Connection c = DriverManager.getConnection(SERVER); Statement s = c.createStatement()) {
			// Dropping first lets a run start even if an earlier run left the database behind.
			s.execute("drop database if exists " + DB);
			s.execute("create database " + DB);
		}
		connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB + "?user=postgres");
		try (Statement s = connection.createStatement()) {
			s.execute("create table COUNTRY (ID integer primary key, CODE varchar(2), LABEL varchar(50))");
			s.execute("create table CUSTOMER (ID integer primary key, NAME varchar(50), STATUS varchar(10), COUNTRY_ID integer references COUNTRY)");
			s.execute("create table ORDERS (ID integer primary key, CUSTOMER_ID integer references CUSTOMER, AMOUNT numeric, STATUS varchar(10))");
			s.execute("insert into COUNTRY values (1, 'FR', 'France'), (2, 'DE', 'Germany')");
			// Alice and Bob have status A, Carl null and Dora B; Carl alone is in Germany, the
			// others in France.
			s.execute("insert into CUSTOMER values (1, 'Alice', 'A', 1), (2, 'Bob', 'A', 1), (3, 'Carl', null, 2), (4, 'Dora', 'B', 1)");
			// Alice has orders of 150 and 20, Bob 50, Carl 500 and Dora 300.
			s.execute("insert into ORDERS values (1, 1, 150, 'OK'), (2, 1, 20, 'OK'), (3, 2, 50, 'OK'), (4, 3, 500, 'OK'), (5, 4, 300, 'KO')");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		connection.close();
		try (Connection c = DriverManager.getConnection(SERVER); Statement s = c.createStatement()) {
			s.execute("drop database if exists " + DB);
		}
	}

	private List<String> names(final String semqlCondition, final Object... bindValues) throws Exception {
		final IFunctionProvider functions = TestModel.postgresFunctions();
		final ParsingResult<ICondition> parsed = new SemQLParser(model.customerProvider(), functions).parseCondition(semqlCondition);
		// The builder's alias C must match the alias in the select below; a fresh counter per call
		// numbers sub-query aliases from 1 again.
		final String where = new SemQLtoSQLSupport(functions, PostgresDialect.INSTANCE)
				.buildSQLCondition(parsed, new TestModel.SqlBuilder("C", model.customer, null, new int[1]));
		// named :NAME parameters become positional ones, in order of appearance
		final String sql = ("select C.NAME from CUSTOMER C where " + where + " order by C.NAME").replaceAll(":[A-Za-z_]\\w*", "?");
		final List<String> names = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < bindValues.length; i++) {
				// JDBC parameters are numbered from 1, so bindValues must follow the order of the
				// parameters in the generated SQL.
				ps.setObject(i + 1, bindValues[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					names.add(rs.getString(1));
				}
			}
		}
		return names;
	}

	@Test
	void conditionThroughReferenceAndChildRecordsRuns() throws Exception {
		assertEquals(TestModel.list("Alice", "Bob", "Dora"), names("Country.Code = 'FR'"));
		// Among the French customers, Alice (150) and Dora (300) have an order above 100; Bob's
		// only order is 50.
		assertEquals(TestModel.list("Alice", "Dora"), names("Country.Code = :CODE and any Orders have (Amount > 100)", "FR"));
		// and binds tighter than or: Alice fails on her order of 20, Dora is excluded by name, Bob
		// passes the first part, and Carl passes through his null status.
		assertEquals(TestModel.list("Bob", "Carl"), names("all Orders have (Amount >= 50 and Customer.Status is not null) and Name <> 'Dora' or Status is null"));
		// nvl turns only Carl's null status into 'none'.
		assertEquals(TestModel.list("Carl"), names("nvl(Status, 'none') = 'none'"));
		// Alice and Bob start with A or B and have status A, outside B to Z; Carl and Dora fail on
		// their first letter.
		assertEquals(TestModel.list("Alice", "Bob"), names("substr(upper(Name), 1, 1) in ('A', 'B') and not (Status between 'B' and 'Z')"));
	}

	@Test
	void expressionsUseTheFunctionCatalogue() throws Exception {
		final IFunctionProvider functions = TestModel.postgresFunctions();
		final ParsingResult<IExpression> parsed = new SemQLParser(model.customerProvider(), functions)
				.parseExpression("SEM_CONCAT(' - ', '1', Name, Status, Country.Label)");
		final String select = new SemQLtoSQLSupport(functions, PostgresDialect.INSTANCE)
				.buildSQLExpression(parsed, new TestModel.SqlBuilder("C", model.customer, null, new int[1]));
		try (Statement s = connection.createStatement();
				ResultSet rs = s.executeQuery("select " + select + " from CUSTOMER C where C.ID = 3")) {
			rs.next();
			assertEquals("Carl - Germany", rs.getString(1));
		}
	}

	@Test
	void invalidSemQLIsRefused() throws Exception {
		// Nme is not an attribute, so the parse carries an error, and building SQL from it throws
		// instead of producing text.
		final ParsingResult<ICondition> parsed = new SemQLParser(model.customerProvider(), null).parseCondition("Nme = 'x'");
		assertThrows(InvalidSemQLException.class, () -> new SemQLtoSQLSupport(null, PostgresDialect.INSTANCE)
				.buildSQLCondition(parsed, new TestModel.SqlBuilder("C", model.customer, null, new int[1])));
	}
}
