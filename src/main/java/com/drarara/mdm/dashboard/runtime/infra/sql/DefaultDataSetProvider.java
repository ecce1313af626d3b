/*
 * Executes a query through a JdbcTemplate and converts the result set into a DataSet. Before
 * running, getDataSet rejects SQL whose first word, after leading whitespace and comments, is one
 * of several data- or schema-changing keywords. Inside the result-set callback, createMetadata
 * maps each column's JDBC type to a ColumnType. That metadata then decides which ResultSet getter
 * reads each column of every row. Columns whose types fall outside the mapping are left out of
 * both the metadata and the rows.
 */
package com.drarara.mdm.dashboard.runtime.infra.sql;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.dashboard.core.db.dialect.Dialect;
import com.drarara.mdm.dashboard.core.sql.IllegalSqlException;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class DefaultDataSetProvider implements DataSetProvider {

    private static final Logger logger = LoggerFactory.getLogger(DefaultDataSetProvider.class);

    @Override
    public DataSet getDataSet(final String sql, final DataSource ds, final int maxResult) throws DataAccessException {
        Preconditions.checkNotNull(sql);
        Preconditions.checkNotNull(ds);

        // The keyword check runs before the template is created, so a rejected statement never
        // reaches the database.
        throwIllegalSqlExceptionIfNotASelectQuery(sql);

        final JdbcTemplate template = CustomExceptionTranslatorSupport.jdbcTemplate(ds);

        // Spring's JdbcTemplate reports SQL failures as DataAccessException subclasses, which
        // propagate to the caller.
        return template.query(sql, rs -> {
            // Metadata is read once, before any row, and fixes the column set for every row.
            final DataSetMetadata metadata = createMetadata(rs);
            int rowCount = 0;
            final DataSet.Builder dataSetBuilder = DataSet.builder().setMetadata(metadata);
            // Copying stops once maxResult rows are taken. For example, maxResult 2 on a five-row
            // result yields two rows, and zero or less yields none.
            while (rs.next() && rowCount < maxResult) {

                final Map<String, Object> datarow = new HashMap<>();

                // Only columns present in the metadata are read, which keeps each row's keys equal
                // to the metadata names, as DataSet.Builder.build requires.
                for (String column : metadata.getColumnNames()) {

                    switch (metadata.getColumnType(column)) {
                        case TEXT:
                            datarow.put(column, rs.getString(column));
                            break;
                        case NUMBER:
                            // Numeric values are kept as whatever object the driver returns, such
                            // as an Integer or BigDecimal, without conversion.
                            datarow.put(column, rs.getObject(column));
                            break;
                        case DATETIME:
                            datarow.put(column, rs.getTimestamp(column));
                            break;
                        case DATE:
                            datarow.put(column, rs.getDate(column));
                            break;
                    }
                }
                dataSetBuilder.addDataRow(datarow);
                rowCount++;
            }
            return dataSetBuilder.build();
        });
    }

    private void throwIllegalSqlExceptionIfNotASelectQuery(final String sql) {
        Preconditions.checkNotNull(sql);

        final String normalizedSql = sql.replaceAll("^(?s)(\\s*(--[^\\n]*(\\n|$)|/\\*.*?\\*/))*", "").toUpperCase().trim();

        // Uppercasing above makes each keyword test case-insensitive. A match throws
        // IllegalSqlException naming the statement kind.
        if (normalizedSql.startsWith("INSERT")) {
            throw new IllegalSqlException("SQL INSERT statements are not supported");
        }

        if (normalizedSql.startsWith("DELETE")) {
            throw new IllegalSqlException("SQL DELETE statements are not supported");
        }

        if (normalizedSql.startsWith("UPDATE")) {
            throw new IllegalSqlException("SQL UPDATE statements are not supported");
        }

        if (normalizedSql.startsWith("UPSERT")) {
            throw new IllegalSqlException("SQL UPSERT statements are not supported");
        }

        if (normalizedSql.startsWith("MERGE")) {
            throw new IllegalSqlException("SQL MERGE statements are not supported");
        }

        if (normalizedSql.startsWith("DROP")) {
            throw new IllegalSqlException("SQL DROP statements are not supported");
        }

        if (normalizedSql.startsWith("TRUNCATE")) {
            throw new IllegalSqlException("SQL TRUNCATE statements are not supported");
        }

        if (normalizedSql.startsWith("ALTER")) {
            throw new IllegalSqlException("SQL ALTER statements are not supported");
        }

        if (normalizedSql.startsWith("CREATE")) {
            throw new IllegalSqlException("SQL CREATE statements are not supported");
        }
    }

    private DataSetMetadata createMetadata(final ResultSet rs) throws SQLException {
        Preconditions.checkNotNull(rs);

        // Column indexes below run from 1 to the column count, as JDBC numbers them.
        final ResultSetMetaData rsMetadata = rs.getMetaData();
        final DataSetMetadata.Builder builder = DataSetMetadata.builder();
        final Set<String> columnNames = new HashSet<>();
        for (int i = 1; i <= rsMetadata.getColumnCount(); i++) {

            // a repeated column name keeps its first column, the one that the rows read by name
            if (!columnNames.add(rsMetadata.getColumnName(i))) {
                continue;
            }

            // A type code JDBCType does not recognize becomes OTHER, which reaches the default
            // branch and leaves the column out.
            final JDBCType jdbcType = jdbcType(rsMetadata.getColumnType(i), JDBCType.OTHER);

            switch (jdbcType) {

                // All integer, floating-point and exact-decimal codes map to NUMBER.
                case TINYINT:
                case SMALLINT:
                case INTEGER:
                case BIGINT:
                case FLOAT:
                case REAL:
                case DOUBLE:
                case NUMERIC:
                case DECIMAL:
                    builder.addColumnType(rsMetadata.getColumnName(i), DataSetMetadata.ColumnType.NUMBER);
                    break;

                // Plain, national and long character types all map to TEXT.
                case CHAR:
                case VARCHAR:
                case LONGVARCHAR:
                case NCHAR:
                case NVARCHAR:
                case LONGNVARCHAR:
                    builder.addColumnType(rsMetadata.getColumnName(i), DataSetMetadata.ColumnType.TEXT);
                    break;

                case DATE:
                case TIMESTAMP:
                    // the database type name tells whether the column holds a date or a date-time
                    switch (Dialect.getDateDataTypeFromName(rsMetadata.getColumnTypeName(i))) {
                        case DATE:
                            builder.addColumnType(rsMetadata.getColumnName(i), DataSetMetadata.ColumnType.DATE);
                            break;
                        case DATETIME:
                            builder.addColumnType(rsMetadata.getColumnName(i), DataSetMetadata.ColumnType.DATETIME);
                            break;
                        default:
                            logger.debug("{}: unsupported column typename", rsMetadata.getColumnTypeName(i));
                            // Skips to the next column without adding this one, so its values are
                            // never read.
                            continue;
                    }
                    break;

                default:
                    // The column is only logged at debug level and never added, so rows omit it.
                    logger.debug("{}: unsupported datatype", jdbcType);
            }
        }

        // The name set above keeps repeated column names from reaching buildOrThrow.
        return builder.build();
    }

    /**
     * JDBCType.valueOf(int) throws IllegalArgumentException for a vendor-specific code. That
     * exception is caught here and the given default is returned instead.
     */
    private JDBCType jdbcType(final int sqlType, final JDBCType defaultValue) {
        try {
            return JDBCType.valueOf(sqlType);
        } catch (IllegalArgumentException ignore) {
            return defaultValue;
        }
    }
}
