package com.drarara.commons.sql.meta;

import com.drarara.commons.sql.builder.SQLBuilder;
import com.drarara.commons.sql.conversion.IDBConverter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.support.lob.LobHandler;

/**
 * Writes the SQL that differs between database products, and converts values to and from the
 * column types a product stores them in.
 */
public interface SQLDialect {

    DBType getDBType();

    /**
     * Replaces the templates written by {@link SQLDialectTemplates} with this database's SQL.
     * Templates may be nested; text outside them is left unchanged.
     */
    String resolveTemplatedRequest(String templatedSql);

    IDBConverter<Object, UUID> uuidConverter();

    IDBConverter<Object, Boolean> booleanConverter();

    IDBConverter<Object, Timestamp> timestampConverter();

    IDBConverter<Object, LocalDate> dateConverter();

    LobHandler getLobHandler();

    SQLBuilder sqlBuilder();

    /** A string literal for this database, quotes doubled. */
    String toStringLiteral(String value);

    /** The name as the database stores an unquoted identifier (its case folding). */
    String toDBIdentifier(String name);

    /** A select of the given expressions without a table ({@code from dual} where needed). */
    String selectFromDualExpression(String selectList);

    String currentTimestampFunction();

    String currentSchemaFunction();

    String currentDatabaseFunction();

    String newUUIDFunction();

    String getStringConcatOperator();

    String getValidateConnectionQuery();

    boolean isClobSortable();

    /** Whether long text (CLOB) values may go through aggregate and analytic functions such as MIN and MAX. */
    boolean isClobAggregable();

    /** Whether binary (BLOB) values may go through aggregate and analytic functions such as MIN and MAX. */
    boolean isBlobAggregable();

    /**
     * Limits an ordered select to a page: skips {@code :offsetParam} rows and returns at most
     * {@code :limitParam} rows.
     */
    String appendPagination(String orderedSelect, String offsetParam, String limitParam);

    /**
     * Limits an ordered select to the rows numbered {@code :pageStartParam} to
     * {@code :pageEndParam}, both included and counted from 1. Only the given column aliases are
     * returned.
     */
    String wrapForPagination(String orderedSelect, List<String> columnAliases, String pageStartParam,
            String pageEndParam);

    /** A clause appended to an ordered select: skips firstRow rows and keeps maxRows rows. */
    String getRowLimitClause(int firstRow, int maxRows);

    /** A clause appended to an ordered select: skips firstRow rows and keeps the rest. */
    String getFromRowLimitClause(int firstRow);

    SQLPhysicalType getVarcharPhysicalType();

    SQLPhysicalType getUuidPhysicalType();

    SQLPhysicalType getTimestampPhysicalType();

    SQLPhysicalType getNumberPhysicalType();

    SQLPhysicalType getDatePhysicalType();

    SQLPhysicalType getClobPhysicalType();

    SQLPhysicalType getBooleanPhysicalType();

    SQLPhysicalType getBlobPhysicalType();

    BigDecimal nextSeqVal(DataSource dataSource, String sequenceName);

    BigDecimal nextSeqVal(Connection connection, String sequenceName);

    /** A UUID made by the database. */
    UUID newUUID(DataSource dataSource);

    UUID newUUID(Connection connection);

    /** The database's current time. */
    Timestamp getTimeStamp(DataSource dataSource);

    Timestamp getTimeStamp(Connection connection);

    String getCurrentSchema(DataSource dataSource);

    String getCurrentSchema(Connection connection);

    String getCurrentDatabase(DataSource dataSource);
}
