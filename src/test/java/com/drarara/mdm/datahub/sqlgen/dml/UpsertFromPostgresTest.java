/*
 * Tests UpsertFrom in two ways: the PostgreSQL form is executed on a fresh database, while the SQL
 * Server and Oracle forms are only built and inspected as text. The database is created before
 * each test and dropped after it.
 */
package com.drarara.mdm.datahub.sqlgen.dml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.sql.meta.DBType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import kotlin.Pair;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The upsert that the deletion and load steps use to copy rows between data-location tables: run on
 * PostgreSQL (insert ... on conflict), and written as a MERGE for the other dialects.
 */
class UpsertFromPostgresTest {

	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	private static final String DATABASE = "dh_upsert_it";

	/**
	 * Target SA_ADDRESS takes rows from a source query limited to load 7. The key columns are
	 * B_LOADID and ADDRESSID, and CITY is mapped to upper(S.CITY). Only CITY is updated on
	 * existing rows. S and T alias the source and the target.
	 */
	private static UpsertFrom upsert(String updateCondition) {
		return new UpsertFrom("SA_ADDRESS", "select B_LOADID, ADDRESSID, CITY from SD_ADDRESS where B_LOADID = 7",
				ImmutableList.of("B_LOADID", "ADDRESSID"),
				ImmutableList.of(new Pair<>("B_LOADID", "S.B_LOADID"), new Pair<>("ADDRESSID", "S.ADDRESSID"),
						new Pair<>("CITY", "upper(S.CITY)")),
				ImmutableSet.of("CITY"), updateCondition, "S", "T");
	}

	@BeforeEach
	void createDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("create database " + DATABASE);
		}
	}

	@AfterEach
	void dropDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	@Test
	void insertsNewRowsAndUpdatesOnlyTheUpdateColumnsOfExistingOnes() throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute("create table SD_ADDRESS (B_LOADID integer, ADDRESSID varchar(10), CITY varchar(40))");
			// The primary key matches the two key columns, because PostgreSQL's on conflict needs
			// a unique constraint on exactly the conflict columns.
			stmt.execute("create table SA_ADDRESS (B_LOADID integer, ADDRESSID varchar(10), CITY varchar(40), NOTE varchar(40),"
					+ " primary key (B_LOADID, ADDRESSID))");
			stmt.execute("insert into SD_ADDRESS values (7, 'A1', 'lyon'), (7, 'A2', 'nice'), (8, 'A3', 'metz')");
			// A1 already exists in the target with a NOTE value. NOTE is not an upsert column, so
			// it should survive the update.
			stmt.execute("insert into SA_ADDRESS values (7, 'A1', 'PARIS', 'kept')");

			// The expected count is 2: A1 is updated and A2 is inserted. A3 is in load 8, so the
			// source query never returns it.
			assertEquals(2, stmt.executeUpdate(upsert(null).buildSql(DBType.POSTGRESQL)));

			try (ResultSet rs = stmt.executeQuery("select ADDRESSID, CITY, NOTE from SA_ADDRESS order by ADDRESSID")) {
				rs.next();
				// upper('lyon') gives LYON, replacing PARIS. NOTE keeps its value because CITY is
				// the only update column.
				assertEquals("LYON", rs.getString(2));
				assertEquals("kept", rs.getString(3));
				rs.next();
				assertEquals("A2", rs.getString(1));
				assertEquals("NICE", rs.getString(2));
				assertTrue(!rs.next(), "rows of another load are not copied");
			}
		}
	}

	@Test
	void otherDialectsGetAMergeJoinedOnTheKeyColumns() {
		final String merge = upsert("T.CITY is null").buildSql(DBType.SQLSERVER);
		assertTrue(merge.startsWith("merge into SA_ADDRESS"), merge);
		assertTrue(merge.contains("S.B_LOADID = T.B_LOADID") && merge.contains("and S.ADDRESSID = T.ADDRESSID"), merge);
		// The update condition follows the matched branch after a newline and a two-space indent.
		assertTrue(merge.contains("when matched\n  and T.CITY is null"), merge);
		assertTrue(merge.contains("when not matched"), merge);
	}

	@Test
	void updateKeysMustBePlainSourceColumnsForAMerge() {
		// Here the source is a plain table name. The key ADDRESSID is mapped to an expression
		// rather than a bare S column, so the merge join on the key cannot be formed and building
		// the SQL must throw.
		final UpsertFrom keyedOnExpression = new UpsertFrom("SA_ADDRESS", "SD_ADDRESS", ImmutableList.of("ADDRESSID"),
				ImmutableList.of(new Pair<>("ADDRESSID", "upper(S.ADDRESSID)"), new Pair<>("CITY", "S.CITY")),
				ImmutableSet.of("CITY"), null, "S", "T");
		assertThrows(IllegalStateException.class, () -> keyedOnExpression.buildSql(DBType.ORACLE));
	}
}
