/*
 * Creates a fresh PostgreSQL database once for the class, with table NUMS holding 1 to 30, and
 * drops it after all tests. Each page call wraps a query that keeps N up to 25, in order, in
 * PostgreSQL pagination, binds every resulting binding by name and reads the integer column. The
 * tests then check which rows a start index and page size select.
 */
package com.drarara.platform.data.core.datamgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.sql.postgresql.PostgreSQLDialect;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.platform.data.core.datamgr.sqlgen.ISQLQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQueryMetaData;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQueryPaginationUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/** Runs a data manager query paginated for PostgreSQL, in a database of its own. */
class SQLQueryPaginationPostgresTest {

	private static final String DB = "semql_datamgr_page_test";
	private static final String SERVER = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	/**
	 * A single connection kept open across calls (suppressClose is true), so every page query sees
	 * the table created at setup.
	 */
	private static SingleConnectionDataSource dataSource;

	@BeforeAll
	static void createDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(SERVER); Statement s = c.createStatement()) {
			// Dropping first lets the create succeed even when the database already exists.
			s.execute("drop database if exists " + DB);
			s.execute("create database " + DB);
		}
		dataSource = new SingleConnectionDataSource("jdbc:postgresql://localhost:5432/" + DB + "?user=postgres", true);
		try (Statement s = dataSource.getConnection().createStatement()) {
			s.execute("create table NUMS as select N from generate_series(1, 30) N");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		// Closing the shared connection first is needed because PostgreSQL refuses to drop a
		// database that still has open sessions.
		dataSource.destroy();
		try (Connection c = DriverManager.getConnection(SERVER); Statement s = c.createStatement()) {
			s.execute("drop database if exists " + DB);
		}
	}

	private List<Integer> page(long startIndex, int pageSize) {
		SQLQueryMetaData metaData = new SQLQueryMetaData();
		metaData.addColumn("C1", Collections.singleton("N"));
		ISQLQuery query = new SQLQuery("select N as C1 from NUMS where N <= :MAXN order by N",
				Arrays.asList(BindValue.create("MAXN", 25)), metaData);
		// The loop below binds every binding the paginated query reports, not only MAXN, so any
		// binding added by pagination is bound as well.
		ISQLQuery paginated = SQLQueryPaginationUtil.buildPaginatedQuery(new PostgreSQLDialect(), query,
				new PageCriteria(startIndex, pageSize));
		MapSqlParameterSource params = new MapSqlParameterSource();
		for (BindValue bind : paginated.getBindings()) {
			params.addValue(bind.name(), bind.value());
		}
		return new NamedParameterJdbcTemplate(dataSource).queryForList(paginated.getSelectStatement(), params, Integer.class);
	}

	@Test
	void pagesAreCutFromTheZeroBasedStartIndex() {
		assertEquals(Arrays.asList(1, 2, 3, 4), page(0, 4));
		// The start index is zero-based, so index 10 begins at the eleventh row, N = 11, and five
		// rows follow.
		assertEquals(Arrays.asList(11, 12, 13, 14, 15), page(10, 5));
		// The last page holds what is left of the query's own filtered rows.
		assertEquals(Arrays.asList(21, 22, 23, 24, 25), page(20, 10));
	}
}
