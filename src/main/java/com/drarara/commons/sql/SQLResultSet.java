/*
 * Wraps one JDBC result set so that every checked SQLException comes out as the unchecked
 * SQLCoreException, and adds readings the plain interface lacks. Callers move with next() and then
 * read the current row by 1-based index or by column label. The column label list is built from
 * the metadata on first request and kept for the object's life. getObject by type code chooses a
 * typed getter and maps SQL NULL to null through wasNull, and getBoolean reads flags that
 * databases store as numbers or text. close releases the wrapped result set.
 */
package com.drarara.commons.sql;

import com.drarara.commons.sql.exception.SQLCoreException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A {@link ResultSet} whose methods throw the unchecked {@link SQLCoreException}.
 */
public class SQLResultSet implements AutoCloseable {

    private final ResultSet resultSet;
    /**
     * Filled lazily by getOrderedColumnNames and null until its first call; later calls return the
     * same list instead of reading the metadata again.
     */
    private List<String> orderedColumnNames;

    public SQLResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    /**
     * The labels of the columns, in select order. A label in lower case only, as databases that
     * fold unquoted names to lower case return it, is given in upper case so that names compare
     * the same on every database.
     */
    public static List<String> buildOrderedColumnName(ResultSetMetaData metaData) {
        try {
            final int count = metaData.getColumnCount();
            final List<String> names = new ArrayList<>(count);
            // JDBC column indexes run from 1 to the count inclusive; a count of 0 gives an empty
            // list.
            for (int i = 1; i <= count; i++) {
                final String label = metaData.getColumnLabel(i);
                // Only an all-lower-case label is changed: "id" becomes "ID", while "Id" and "ID"
                // stay as they are, and a label with no letters, such as "1", comes back
                // unchanged.
                names.add(label.equals(label.toLowerCase(Locale.ROOT)) ? label.toUpperCase(Locale.ROOT) : label);
            }
            return names;
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public List<String> getOrderedColumnNames() {
        if (orderedColumnNames == null) {
            try {
                orderedColumnNames = buildOrderedColumnName(resultSet.getMetaData());
            } catch (SQLException e) {
                throw new SQLCoreException(e);
            }
        }
        return orderedColumnNames;
    }

    /**
     * Returns false once the rows are used up; the row getters read the row that the last true
     * call moved to.
     */
    public boolean next() {
        try {
            return resultSet.next();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public Object getObject(int columnIndex) {
        try {
            return resultSet.getObject(columnIndex);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public Object getObject(String columnName) {
        try {
            return resultSet.getObject(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /**
     * The value read as the given {@link Types} type (text as String, integers as Integer or Long,
     * decimals as BigDecimal, ...), or null.
     */
    public Object getObject(int columnIndex, int sqlType) {
        try {
            final Object value;
            // Each type code takes the getter whose Java type fits it; types not listed fall to
            // the default branch.
            switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                value = resultSet.getString(columnIndex);
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                // TINYINT and SMALLINT also come back as Integer, not as Byte or Short.
                value = resultSet.getInt(columnIndex);
                break;
            case Types.BIGINT:
                value = resultSet.getLong(columnIndex);
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                value = resultSet.getBigDecimal(columnIndex);
                break;
            case Types.BIT:
            case Types.BOOLEAN:
                value = resultSet.getBoolean(columnIndex);
                break;
            case Types.DATE:
                value = resultSet.getDate(columnIndex);
                break;
            case Types.TIMESTAMP:
                value = resultSet.getTimestamp(columnIndex);
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                value = resultSet.getBytes(columnIndex);
                break;
            // Any other code, such as Types.OTHER or Types.ARRAY, gets the driver's own getObject
            // mapping.
            default:
                value = resultSet.getObject(columnIndex);
            }
            // getInt, getLong and getBoolean return 0 or false for SQL NULL, so wasNull, which
            // reports on the column read just before, turns that into null: a NULL INTEGER column
            // gives null here rather than Integer 0. It must run before any other column is read.
            return resultSet.wasNull() ? null : value;
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public String getString(int columnIndex) {
        try {
            return resultSet.getString(columnIndex);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public String getString(String columnName) {
        try {
            return resultSet.getString(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /** 0 for null, as JDBC does; see {@link #wasNull()}. */
    public long getLong(String columnName) {
        try {
            return resultSet.getLong(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public long getLong(int columnIndex) {
        try {
            return resultSet.getLong(columnIndex);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public int getInt(String columnName) {
        try {
            return resultSet.getInt(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public int getInt(int columnIndex) {
        try {
            return resultSet.getInt(columnIndex);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /**
     * True for a boolean true, a non-zero number, or the text 1, Y, YES, T or TRUE in any case, as
     * databases without a boolean type store it; false otherwise, null included.
     */
    public boolean getBoolean(String columnName) {
        // Reading through getObject lets the value be tested by its Java type, since a driver may
        // return a Boolean, a number or text for the same logical flag.
        final Object value = getObject(columnName);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A number is judged by its intValue, so 2 gives true, 0 gives false and 0.5 truncates to
        // 0 and gives false.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value == null) {
            return false;
        }
        // Trimming and upper-casing with the ROOT locale make " yes ", "y" and "True" match,
        // whatever the default locale; "N", "0" or an empty string give false.
        switch (value.toString().trim().toUpperCase(Locale.ROOT)) {
        case "1":
        case "Y":
        case "YES":
        case "T":
        case "TRUE":
            return true;
        default:
            return false;
        }
    }

    public byte[] getBytes(String columnName) {
        try {
            return resultSet.getBytes(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public byte[] getBytes(int columnIndex) {
        try {
            return resultSet.getBytes(columnIndex);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public Timestamp getTimestamp(int columnIndex) {
        try {
            return resultSet.getTimestamp(columnIndex);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /** As {@link #getBoolean(String)}, by 1-based column index. */
    public boolean getBoolean(int columnIndex) {
        // Keeps the same rules as the by-name variant; a change to the accepted texts or number
        // handling belongs in both methods.
        final Object value = getObject(columnIndex);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value == null) {
            return false;
        }
        switch (value.toString().trim().toUpperCase(Locale.ROOT)) {
        case "1":
        case "Y":
        case "YES":
        case "T":
        case "TRUE":
            return true;
        default:
            return false;
        }
    }

    public BigDecimal getBigDecimal(String columnName) {
        try {
            return resultSet.getBigDecimal(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public Timestamp getTimestamp(String columnName) {
        try {
            return resultSet.getTimestamp(columnName);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /**
     * Reports on the most recent getter call on this row, so call it straight after the getter
     * whose value it should judge, for example after getLong, which returns 0 for NULL.
     */
    public boolean wasNull() {
        try {
            return resultSet.wasNull();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    @Override
    public void close() {
        try {
            resultSet.close();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }
}
