/*
 * Runs the commons.sql and commons.dao helpers against a real PostgreSQL server on localhost port
 * 5432, reached as user postgres. A dedicated database is created before all tests, with the ITEM,
 * PREF and STMT tables and one sequence, and is dropped after all of them. All tests share the
 * static data source, but each writes only to its own table: STMT for statements, PREF for the
 * JDBC helper and ITEM for the DAO, so they do not depend on each other's rows. Most database work
 * runs through SQLUtils.execute, which gives the callback a connection and, as the statement test
 * shows, rolls back on exception or request.
 */
package com.drarara.commons.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.PageCriteria;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.builder.UpsertFromSelectDescriptor;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.pagination.DataPageJdbcHelper;
import com.drarara.commons.util.pagination.DataPage;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;

/**
 * The commons.sql and commons.dao helpers against a PostgreSQL database of their own.
 */
class PostgresSqlCommonsTest {

    /**
     * Used to create and drop the database and to build the data source URL, and asserted equal to
     * the dialect's current database name.
     */
    private static final String DB = "commons_sql_test";
    /**
     * Connects to the postgres maintenance database, since PostgreSQL cannot drop or create a
     * database from a session connected to that same database.
     */
    private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
    private static PGSimpleDataSource dataSource;

    enum Status { OPEN, DONE }

    /**
     * The class indicator column CLASSNAME holds the value Item for rows of this class; the table
     * has no other class stored in it.
     */
    @DAOTableMapping(tableName = "ITEM", classIndicatorColumnName = "CLASSNAME", classIndicatorValue = "Item")
    static class Item {
        @DAOColMapping(colName = "UUID", converterClass = ByteArray2UUIDConverter.class, pk = true)
        UUID id;
        /**
         * REVISION is numeric(38) in the table, so the converter maps the database value to a Java
         * long.
         */
        @DAOColMapping(colName = "REVISION", converterClass = BigDecimal2LongConverter.class)
        long revision;
        @DAOColMapping(colName = "LABEL")
        String label;
        @DAOColMapping(colName = "STATUS", converterClass = String2EnumConverter.class)
        Status status;
        @DAOColMapping(colName = "ACTIVE", converterClass = Varchar2BooleanConverter.class)
        Boolean active;
        /**
         * Not updatable, so DAO updates leave the stored value untouched; the round-trip test
         * relies on this.
         */
        @DAOColMapping(colName = "CREATOR", updatable = false)
        String creator;
    }

    @BeforeAll
    static void createDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(ADMIN_URL); Statement s = c.createStatement()) {
            // Dropping first lets a database left over from an aborted run not make the create
            // fail.
            s.execute("drop database if exists " + DB);
            s.execute("create database " + DB);
        }
        dataSource = new PGSimpleDataSource();
        dataSource.setURL("jdbc:postgresql://localhost:5432/" + DB + "?user=postgres");
        SQLUtils.executeDDL(dataSource, "create table ITEM (UUID uuid primary key, CLASSNAME varchar(30), REVISION numeric(38),"
                + " LABEL varchar(100), STATUS varchar(10), ACTIVE boolean, CREATOR varchar(30))");
        SQLUtils.executeDDL(dataSource, "create table PREF (K varchar(30) primary key, V varchar(100), N integer)");
        SQLUtils.executeDDL(dataSource, "create table STMT (K varchar(30) primary key, V varchar(100), N integer)");
        SQLUtils.executeDDL(dataSource, "create sequence SEQ_T");
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(ADMIN_URL); Statement s = c.createStatement()) {
            // The force option ends sessions still connected to the test database, such as those
            // opened through the shared data source, which would otherwise block the drop.
            s.execute("drop database if exists " + DB + " with (force)");
        }
    }

    @Test
    void metaAndDialectReadTheDatabase() {
        assertEquals(DBType.POSTGRESQL, DBMeta.getDBType(dataSource));
        final SQLDialect dialect = DBMeta.getDialect(dataSource);
        assertEquals("public", dialect.getCurrentSchema(dataSource));
        assertEquals(DB, dialect.getCurrentDatabase(dataSource));
        // A fresh sequence with default settings starts at 1 and steps by 1, so two calls return 1
        // and then 2 as BigDecimal.
        assertEquals(BigDecimal.ONE, dialect.nextSeqVal(dataSource, "SEQ_T"));
        assertEquals(BigDecimal.valueOf(2), dialect.nextSeqVal(dataSource, "SEQ_T"));
        assertNotNull(dialect.newUUID(dataSource));
        // The database clock must lie within one minute of the JVM clock in either direction.
        assertTrue(Math.abs(dialect.getTimeStamp(dataSource).getTime() - System.currentTimeMillis()) < 60_000);
        // The dialect resolves the portable templates into PostgreSQL SQL: now minus 7 days is
        // earlier than CURRENT_TIMESTAMP, and the null-safe comparison of null with null is true,
        // so the case yields 1, read back as BigDecimal.
        final Object olderThanAWeek = SQLUtils.execute(dataSource, (Connection c) -> SQLUtils.querySingleValue(c,
                dialect.resolveTemplatedRequest("select case when " + SQLDialectTemplates.addDays(SQLDialectTemplates.currentTimestamp(), "-7")
                        + " < CURRENT_TIMESTAMP and " + SQLDialectTemplates.nullSafeCompare("null", "null") + " then 1 else 0 end")));
        assertEquals(BigDecimal.ONE, olderThanAWeek);
    }

    @Test
    void statementsBindNamedParametersAndRollBackOnRequest() {
        // The value holds a ::text cast marker and a quoted ':K', which the named-parameter parser
        // must not take for parameters; the select below likewise keeps '%::text%' as a plain
        // literal and gets the value back unchanged.
        SQLUtils.execute(dataSource, (Connection c) -> SQLUtils.executeUpdate(c,
                "insert into STMT (K, V, N) values (:K, :V, :N)", Map.of("K", "a", "V", "x::text ':K'", "N", 1)));
        final String value = SQLUtils.execute(dataSource, (Connection c) -> SQLUtils.querySingleValue(c,
                "select V from STMT where K = :K and N = :N and V like '%::text%'", java.sql.Types.VARCHAR, Map.of("K", "a", "N", 1)));
        assertEquals("x::text ':K'", value);
        // The callback asks for a rollback, so the delete is undone and the count stays 1.
        SQLUtils.execute(dataSource, (Connection c, TxStatus status) -> {
            SQLUtils.executeUpdate(c, "delete from STMT", Map.of());
            status.setRollback(true);
            return null;
        });
        final BigDecimal count = SQLUtils.execute(dataSource, (Connection c) -> SQLUtils.querySingleValue(c, "select count(*) from STMT"));
        assertEquals(BigDecimal.ONE, count);
        // The failing select makes execute throw SQLCoreException and roll back the delete that
        // ran before it, which the count check after it confirms.
        assertThrows(SQLCoreException.class, () -> SQLUtils.execute(dataSource, (Connection c) -> {
            SQLUtils.executeUpdate(c, "delete from STMT", Map.of());
            return SQLUtils.querySingleValue(c, "select * from MISSING_TABLE");
        }));
        assertEquals(BigDecimal.ONE, SQLUtils.execute(dataSource, (Connection c) -> SQLUtils.querySingleValue(c, "select count(*) from STMT")));
        final List<String> rows = SQLUtils.execute(dataSource, (Connection c) -> {
            // The same named parameter appears three times but is reported once, and one
            // setParamValue binds every occurrence. The unquoted alias is reported in upper case,
            // as the expected LOWER_ALIAS shows.
            try (SQLStmt stmt = new SQLStmt(c, "select K as lower_alias, :P as P from STMT where K = :P or K = :P")) {
                assertEquals(java.util.Set.of("P"), stmt.getParamNames());
                stmt.setParamValue("P", "a");
                try (SQLResultSet rs = stmt.executeQuery()) {
                    assertTrue(rs.next());
                    return List.of(rs.getOrderedColumnNames().get(0), rs.getString("P"));
                }
            }
        });
        assertEquals(List.of("LOWER_ALIAS", "a"), rows);
    }

    @Test
    void simpleJdbcHelperWritesAndReadsRows() {
        SimpleJdbcHelper.insert(dataSource, "PREF", Map.of("K", "h", "V", "v1", "N", 5));
        SimpleJdbcHelper.updateSingle(dataSource, "PREF", Map.of("K", "h"), Map.of("V", "v2"));
        // updateSingle requires exactly one affected row, so a key with no match makes it throw.
        assertThrows(JdbcUpdateAffectedIncorrectNumberOfRowsException.class,
                () -> SimpleJdbcHelper.updateSingle(dataSource, "PREF", Map.of("K", "none"), Map.of("V", "v")));
        // The first call inserts V=new with N=7. The second finds key u and updates only V, so the
        // third map holds values used just on insert, and the row reads back as again|7.
        SimpleJdbcHelper.upsert(dataSource, "PREF", Map.of("K", "u"), Map.of("V", "new"), Map.of("N", 7));
        SimpleJdbcHelper.upsert(dataSource, "PREF", Map.of("K", "u"), Map.of("V", "again"), Map.of("N", 8));
        assertEquals("again|7", SimpleJdbcHelper.select(dataSource, "PREF", Map.of("K", "u"),
                (rs, i) -> rs.getString("V") + "|" + rs.getInt("N")));
        assertEquals("v2", SimpleJdbcHelper.select(dataSource, "PREF", SimpleJdbcHelper.Column.of("V"), Map.of("K", "h"), String.class));
        assertTrue(SimpleJdbcHelper.selectOptional(dataSource, "PREF", Map.of("K", "none"), (rs, i) -> 1).isEmpty());
        // updateAll may change key columns themselves, so the row moves from u to u2, which is
        // then counted and deleted by that key.
        SimpleJdbcHelper.updateAll(dataSource, "PREF", Map.of("K", "u"), Map.of("K", "u2"));
        assertEquals(1, SimpleJdbcHelper.selectCount(dataSource, "PREF", Map.of("K", "u2")));
        assertEquals(1, SimpleJdbcHelper.delete(dataSource, "PREF", Map.of("K", "u2")));

        // K is marked as the key column, so the generated upsert matches the existing row h and
        // overwrites its V with merged instead of inserting a new row.
        final String upsert = DBType.POSTGRESQL.getDialect().sqlBuilder().build(UpsertFromSelectDescriptor.builder().targetTable("PREF")
                .sourceSelect("select 'h' K, 'merged' V").targetColumns(List.of(
                        UpsertFromSelectDescriptor.TargetColumn.builder().name("K").keyColumn(true).build(),
                        UpsertFromSelectDescriptor.TargetColumn.builder().name("V").build())).build());
        SQLUtils.execute(dataSource, (Connection c) -> SQLUtils.executeUpdate(c, upsert, Map.of()));
        assertEquals("merged", SimpleJdbcHelper.select(dataSource, "PREF", SimpleJdbcHelper.Column.of("V"), Map.of("K", "h"), String.class));

        // Adds p0 to p4 with N from 0 to 4. The prefix filter excludes row h, and the two trailing
        // arguments select N values 2 and 3, leaving rows before and after them, so both previous
        // and next pages exist.
        for (int i = 0; i < 5; i++) {
            SimpleJdbcHelper.insert(dataSource, "PREF", Map.of("K", "p" + i, "N", i));
        }
        final DataPage<Integer> page = new DataPageJdbcHelper(dataSource).queryForDataPage(
                "select N from PREF where K like :PREFIX order by N", Map.of("PREFIX", "p%"), (rs, i) -> rs.getInt("N"), 2, 2);
        assertEquals(List.of(2, 3), page.getElements());
        assertTrue(page.isPreviousPageAvailable());
        assertTrue(page.isNextPageAvailable());
    }

    @Test
    void daoRoundTripWithOptimisticRevision() {
        // Builds the DAO model from the annotations on Item, so property names such as id and
        // revision map to the columns declared there.
        final SQLDao dao = new SQLDao(new AnnotationDAOModelFactory().createDAOModel(Item.class), Item.class.getClassLoader());
        final UUID id = UUID.randomUUID();
        // All three inserts share one connection and callback; only item0 gets the known id, and
        // item2 is the only inactive one.
        SQLUtils.execute(dataSource, (Connection c) -> {
            for (int i = 0; i < 3; i++) {
                final Item item = new Item();
                item.id = i == 0 ? id : UUID.randomUUID();
                item.revision = 1;
                item.label = "item" + i;
                item.status = Status.OPEN;
                item.active = i != 2;
                item.creator = "me";
                dao.insert(c, item);
            }
            return null;
        });
        final Item read = SQLUtils.execute(dataSource, (Connection c) -> dao.getObject(c, Item.class, new PropFilter("id", id)));
        assertEquals("item0", read.label);
        assertEquals(Status.OPEN, read.status);
        assertEquals(Boolean.TRUE, read.active);
        assertEquals(1L, read.revision);

        // The update filter holds the revision the row had when read. The first update matches
        // revision 1 and bumps it to 2, so the same call repeated matches 0 rows, and the creator
        // change is ignored because the column is not updatable.
        read.revision = 2;
        read.status = Status.DONE;
        read.creator = "someone else";
        assertEquals(1, (int) SQLUtils.execute(dataSource, (Connection c) -> dao.update(c, read, new PropFilter("revision", 1L))));
        assertEquals(0, (int) SQLUtils.execute(dataSource, (Connection c) -> dao.update(c, read, new PropFilter("revision", 1L))));
        final Item reread = SQLUtils.execute(dataSource, (Connection c) -> dao.getObject(c, Item.class, new PropFilter("id", id)));
        assertEquals(Status.DONE, reread.status);
        assertEquals("me", reread.creator);

        // Active items with a label are item0 and item1; sorted by label descending and limited by
        // PageCriteria(0, 1), only item1 remains.
        final List<Item> page = SQLUtils.execute(dataSource, (Connection c) -> dao.getObjects(c, Item.class,
                new DAOQuery(new AndFilter(new PropFilter("active", true), new PropFilter("label", IPropFilterDefinition.Operator.NOT_EQUALS, null)),
                        new OrderBy(OrderByProp.desc("label")), new PageCriteria(0, 1))));
        assertEquals(1, page.size());
        assertEquals("item1", page.get(0).label);
        // Only item0 was moved to DONE, so the count is 1, and a filter matching no row makes
        // getObject return null.
        assertEquals(1L, (long) SQLUtils.execute(dataSource, (Connection c) -> dao.countObjects(c, Item.class, new PropFilter("status", Status.DONE))));
        assertNull(SQLUtils.execute(dataSource, (Connection c) -> dao.getObject(c, Item.class, new PropFilter("label", "none"))));
    }
}
