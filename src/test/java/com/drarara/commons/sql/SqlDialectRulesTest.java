/*
 * Pins down, per DBType, the SQL text and JDBC types each dialect produces: product-name
 * detection, physical column types, value converters, identifier folding and literals, templated
 * expressions, pagination and upsert statements. It also checks two parsers that work on raw SQL.
 * RootOrderByFinder must see only a top-level order by. SqlParametersParser must find named
 * parameters outside literals, comments and casts. Every dialect comes from DBType.getDialect(),
 * so a change in one dialect's output shows up here as an exact string mismatch.
 */
package com.drarara.commons.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.sql.builder.UpsertFromSelectDescriptor;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.parsing.SqlParametersParser;
import com.drarara.commons.sql.sqlserver.RootOrderByFinder;

import java.sql.Types;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The SQL each database gets from the dialects, and the parsing rules the engine relies on.
 */
class SqlDialectRulesTest {

    @Test
    void productNamesMapToTypes() {
        assertEquals(DBType.POSTGRESQL, DBType.fromProductName("PostgreSQL"));
        assertEquals(DBType.ORACLE, DBType.fromProductName("Oracle"));
        assertEquals(DBType.SQLSERVER, DBType.fromProductName("Microsoft SQL Server"));
        assertEquals(DBType.SNOWFLAKE, DBType.fromProductName("Snowflake"));
        // A product name outside the four known types, and a null name, both map to UNKNOWN rather
        // than throwing.
        assertEquals(DBType.UNKNOWN, DBType.fromProductName("H2"));
        assertEquals(DBType.UNKNOWN, DBType.fromProductName(null));
    }

    @Test
    void physicalTypesPerDatabase() {
        final SQLDialect oracle = DBType.ORACLE.getDialect();
        // Oracle gets no native UUID or boolean column here: UUIDs go to RAW and booleans to CHAR,
        // which is why its converters below produce bytes and the strings "1" and "0".
        assertEquals("RAW", oracle.getUuidPhysicalType().jdbcTypeName());
        assertEquals("CHAR", oracle.getBooleanPhysicalType().jdbcTypeName());
        assertEquals(Types.NUMERIC, oracle.getNumberPhysicalType().jdbcType());
        final SQLDialect pg = DBType.POSTGRESQL.getDialect();
        // PostgreSQL binds UUIDs as Types.OTHER with the type name uuid, and its converter hands
        // the UUID object over unchanged.
        assertEquals(Types.OTHER, pg.getUuidPhysicalType().jdbcType());
        assertEquals("uuid", pg.getUuidPhysicalType().jdbcTypeName());
        assertEquals("bytea", pg.getBlobPhysicalType().jdbcTypeName());
        assertEquals("text", pg.getClobPhysicalType().jdbcTypeName());
        final SQLDialect sqlServer = DBType.SQLSERVER.getDialect();
        assertEquals("uniqueidentifier", sqlServer.getUuidPhysicalType().jdbcTypeName());
        assertEquals(Types.BIT, sqlServer.getBooleanPhysicalType().jdbcType());
        assertEquals("datetime2", sqlServer.getTimestampPhysicalType().jdbcTypeName());
        final SQLDialect snowflake = DBType.SNOWFLAKE.getDialect();
        assertEquals("TIMESTAMP_NTZ", snowflake.getTimestampPhysicalType().jdbcTypeName());
        assertEquals(Types.VARCHAR, snowflake.getUuidPhysicalType().jdbcType());
        // Sorting on a CLOB column is allowed on PostgreSQL, whose CLOB type is text, but not on
        // Oracle.
        assertFalse(oracle.isClobSortable());
        assertTrue(pg.isClobSortable());
    }

    @Test
    void uuidAndBooleanConvertersFollowTheColumnTypes() {
        final UUID uuid = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e");
        // Oracle's converter yields the same bytes as ByteArray2UUIDConverter.uuid2ByteArray and
        // reads them back to an equal UUID, a full round trip through RAW.
        final Object raw = DBType.ORACLE.getDialect().uuidConverter().convertToDB(uuid);
        assertArrayEquals(ByteArray2UUIDConverter.uuid2ByteArray(uuid), (byte[]) raw);
        assertEquals(uuid, DBType.ORACLE.getDialect().uuidConverter().convertFromDB(raw, UUID.class));
        // Snowflake writes the lower-case string form, and SQL Server reads an upper-case string
        // back as the same UUID, so its parsing ignores case.
        assertEquals(uuid, DBType.POSTGRESQL.getDialect().uuidConverter().convertToDB(uuid));
        assertEquals(uuid.toString(), DBType.SNOWFLAKE.getDialect().uuidConverter().convertToDB(uuid));
        assertEquals(uuid, DBType.SQLSERVER.getDialect().uuidConverter().convertFromDB(uuid.toString().toUpperCase(), UUID.class));
        // Oracle booleans travel as "1" and "0" to fit the CHAR column, while PostgreSQL keeps a
        // Boolean.
        assertEquals("1", DBType.ORACLE.getDialect().booleanConverter().convertToDB(true));
        assertEquals(Boolean.FALSE, DBType.ORACLE.getDialect().booleanConverter().convertFromDB("0", Boolean.class));
        assertEquals(Boolean.TRUE, DBType.POSTGRESQL.getDialect().booleanConverter().convertToDB(true));
        // A byte array whose length is not a UUID's, here 3, is refused with
        // IllegalArgumentException, while a null UUID converts to null.
        assertThrows(IllegalArgumentException.class, () -> ByteArray2UUIDConverter.byteArray2UUID(new byte[3]));
        assertNull(ByteArray2UUIDConverter.uuid2ByteArray(null));
    }

    @Test
    void identifiersFoldLikeTheDatabase() {
        // Identifiers are folded as each database folds unquoted names: lower case on PostgreSQL,
        // upper case on Oracle.
        assertEquals("gd_", DBType.POSTGRESQL.getDialect().toDBIdentifier("GD_"));
        assertEquals("GD_", DBType.ORACLE.getDialect().toDBIdentifier("gd_"));
        // Single quotes inside a literal are doubled, and SQL Server adds the N prefix for a
        // Unicode literal.
        assertEquals("'it''s'", DBType.POSTGRESQL.getDialect().toStringLiteral("it's"));
        assertEquals("N'x'", DBType.SQLSERVER.getDialect().toStringLiteral("x"));
        // Oracle table aliases take no as keyword, PostgreSQL ones do.
        assertEquals("T", DBType.ORACLE.tableAlias("T"));
        assertEquals("as T", DBType.POSTGRESQL.tableAlias("T"));
        // SQL Server merge statements end with a semicolon, and its identifiers are treated as
        // case-insensitive.
        assertEquals(";", DBType.SQLSERVER.mergeTerminator());
        assertFalse(DBType.SQLSERVER.supportCaseSensitivity());
    }

    @Test
    void nestedTemplatesResolvePerDatabase() {
        // currentTimestamp is nested inside addDays, so every dialect must resolve the inner
        // placeholder as well, as the three expected strings show; PostgreSQL keeps the day count
        // -7 in parentheses.
        final String template = "select * from T where T.D >= "
                + SQLDialectTemplates.addDays(SQLDialectTemplates.currentTimestamp(), "-7");
        assertEquals("select * from T where T.D >= (CURRENT_TIMESTAMP + (-7) * interval '1 day')",
                DBType.POSTGRESQL.getDialect().resolveTemplatedRequest(template));
        assertEquals("select * from T where T.D >= (SYSTIMESTAMP + numtodsinterval(-7, 'DAY'))",
                DBType.ORACLE.getDialect().resolveTemplatedRequest(template));
        assertEquals("select * from T where T.D >= dateadd(day, -7, SYSDATETIME())",
                DBType.SQLSERVER.getDialect().resolveTemplatedRequest(template));
        assertEquals("add_months(X, -2)",
                DBType.ORACLE.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addMonths("X", "-2")));
        // Three nested templates on SQL Server: castToString gives cast(... as nvarchar(max)) and
        // length wraps it in len. orderByDescNullLast then emits a case key of 1 for null and 0
        // otherwise ahead of the descending key, so nulls sort last.
        assertEquals("case when len(cast(S.C as nvarchar(max))) is null then 1 else 0 end, len(cast(S.C as nvarchar(max))) desc",
                DBType.SQLSERVER.getDialect().resolveTemplatedRequest(
                        SQLDialectTemplates.orderByDescNullLast(SQLDialectTemplates.length(SQLDialectTemplates.castToString("S.C")))));
        assertEquals("(A is not distinct from B)",
                DBType.POSTGRESQL.getDialect().resolveTemplatedRequest(SQLDialectTemplates.nullSafeCompare("A", "B")));
        // On Oracle statsMode resolves to stats_mode on the qualified column alone; the query and
        // group arguments leave no trace in the result.
        assertEquals("stats_mode(M.COL)", DBType.ORACLE.getDialect()
                .resolveTemplatedRequest(SQLDialectTemplates.statsMode("M", "COL", "select 1 from dual", "GRP")));
        // With the last argument "true", Oracle adds ignore nulls, the order by key and the given
        // window frame.
        assertEquals("first_value(S.V ignore nulls) over (partition by S.G order by S.K RANGE BETWEEN UNBOUNDED PRECEDING and UNBOUNDED FOLLOWING)",
                DBType.ORACLE.getDialect().resolveTemplatedRequest(SQLDialectTemplates.analyticFunctionWithWindow("first_value", "S.V",
                        "S.G", "S.K", " RANGE BETWEEN UNBOUNDED PRECEDING and UNBOUNDED FOLLOWING", "true")));
        // With "false" and an empty order key, PostgreSQL drops both the ordering and the frame
        // and keeps only the partition.
        assertEquals("max(S.V) over (partition by S.G)", DBType.POSTGRESQL.getDialect().resolveTemplatedRequest(
                SQLDialectTemplates.analyticFunctionWithWindow("max", "S.V", "S.G", "", " RANGE X", "false")));
    }

    @Test
    void paginationSqlPerDatabase() {
        // Oracle pagination appends offset and fetch next with the two names as binds, on a new
        // line after the query.
        assertEquals("select A from T order by A\noffset :O rows fetch next :L rows only",
                DBType.ORACLE.getDialect().appendPagination("select A from T order by A", "O", "L"));
        // The query has no root order by, so SQL Server gets order by (select null) first, because
        // offset and fetch need an ordering there.
        assertEquals("select A from T\norder by (select null)\noffset :O rows fetch next :L rows only",
                DBType.SQLSERVER.getDialect().appendPagination("select A from T", "O", "L"));
        // PostgreSQL puts limit before offset.
        assertEquals("select A from T order by A\nlimit :L offset :O",
                DBType.POSTGRESQL.getDialect().appendPagination("select A from T order by A", "O", "L"));
        // wrapForPagination is the rownum form: the inner level stops at :E through rownum, and
        // the outer level keeps rows whose C$ROWNUM is at least :S.
        assertTrue(DBType.ORACLE.getDialect().wrapForPagination("select A, B from T order by A", List.of("A", "B"), "S", "E")
                .endsWith("where rownum <= :E\n) where C$ROWNUM >= :S"));
        // The limit template on Oracle wraps the query in a subquery filtered by rownum and uses
        // the bind text as given.
        assertEquals("select * from (\nselect A from T order by A\n) where rownum <= :N",
                DBType.ORACLE.getDialect().resolveTemplatedRequest(SQLDialectTemplates.limit("select A from T order by A", ":N")));
    }

    @Test
    void rootOrderByIgnoresSubqueriesStringsAndComments() {
        // Only an order by at nesting level zero, outside strings and comments, counts, and
        // several spaces may separate order and by. An order by inside over (...), a quoted
        // string, a -- comment or the tail of a word such as reorder is ignored.
        assertTrue(RootOrderByFinder.hasOrderBy("select a from t\norder  by a"));
        assertFalse(RootOrderByFinder.hasOrderBy("select row_number() over (order by a) from t"));
        assertFalse(RootOrderByFinder.hasOrderBy("select 'order by' from t -- order by x"));
        assertFalse(RootOrderByFinder.hasOrderBy("select a from t where reorder by = 1"));
    }

    @Test
    void parametersSkipLiteralsCommentsAndCasts() {
        // The prefix is ":" and NEW is excluded, so :NEW.col stays plain text.
        final SqlParametersParser parser = new SqlParametersParser(":", new String[] { "NEW" });
        // Quoted text, line and block comments, the :: cast and the := assignment are all skipped,
        // leaving A twice and F_1 once.
        final SqlParametersParser.SqlParameterParseResult result = parser.parseStatement(
                "select :A, ':B', \":C\", x::text, :NEW.col, v := 1 -- :D\n/* :E */ from t where y = :A and z = :F_1");
        // Names are listed once each in order of first use, while occurrences count every use: 2
        // names and 3 occurrences.
        assertEquals(List.of("A", "F_1"), List.copyOf(result.getParameterNames()));
        assertEquals(3, result.getOccurences().size());
        // The callback runs once per occurrence with its index. A becomes ?, and F_1, the third
        // occurrence, gets index 2, so indexes start at 0 and run across all occurrences.
        assertEquals("select ?, ':B', \":C\", x::text, :NEW.col, v := 1 -- :D\n/* :E */ from t where y = ? and z = [F_1#2]",
                SqlParametersParser.rewriteParameters(result, (occurence, index) -> occurence.getUnprefixedParameterName()
                        .equals("A") ? "?" : "[" + occurence.getUnprefixedParameterName() + "#" + index + "]"));
    }

    @Test
    void upsertIsAMergeOrAnInsertOnConflict() {
        // ID is the key column, V is updated normally, and W has shouldUpdate(false), so W is
        // inserted but left out of every update set.
        final UpsertFromSelectDescriptor descriptor = UpsertFromSelectDescriptor.builder().targetTable("TGT")
                .sourceSelect("select 1 ID, 'x' V, 'y' W").targetColumns(List.of(
                        UpsertFromSelectDescriptor.TargetColumn.builder().name("ID").keyColumn(true).build(),
                        UpsertFromSelectDescriptor.TargetColumn.builder().name("V").build(),
                        UpsertFromSelectDescriptor.TargetColumn.builder().name("W").shouldUpdate(false).build()))
                .build();
        // PostgreSQL builds insert ... select with on conflict on the key columns and sets the
        // updatable columns from EXCLUDED.
        assertEquals("insert into TGT as T (ID, V, W)\nselect S.ID, S.V, S.W\nfrom (\nselect 1 ID, 'x' V, 'y' W\n) S\n"
                + "on conflict (ID) do update set\n  V = EXCLUDED.V", DBType.POSTGRESQL.getDialect().sqlBuilder().build(descriptor));
        // SQL Server builds a merge that matches on the key and ends with the mergeTerminator
        // semicolon.
        assertEquals("merge into TGT as T\nusing (\nselect 1 ID, 'x' V, 'y' W\n) as S\non (T.ID = S.ID)\n"
                + "when matched then update set\n  V = S.V\nwhen not matched then insert (ID, V, W)\n  values (S.ID, S.V, S.W);",
                DBType.SQLSERVER.getDialect().sqlBuilder().build(descriptor));
        // A descriptor without a key column is refused when it is built.
        assertThrows(IllegalArgumentException.class, () -> UpsertFromSelectDescriptor.builder().targetTable("X").sourceSelect("s")
                .targetColumns(List.of(UpsertFromSelectDescriptor.TargetColumn.builder().name("V").build())).build());
    }
}
