package com.drarara.commons.sql.spring.jdbc;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.QueryTimeoutException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.SQLErrorCodeSQLExceptionTranslator;
import org.springframework.jdbc.support.SQLExceptionTranslator;

/**
 * Spring JDBC templates whose exception translation knows every database of the platform: the
 * error codes Spring ships for Oracle, PostgreSQL and SQL Server, SQL states for the others (such
 * as Snowflake), and a cancelled statement as a {@link QueryTimeoutException}.
 */
public final class CustomExceptionTranslatorSupport {

    /** SQL states of a cancelled statement: PostgreSQL/SQL standard, SQL Server. */
    private static final String[] CANCEL_SQL_STATES = { "57014", "HY008" };
    /** Oracle ORA-01013 "user requested cancel of current operation". */
    private static final int ORACLE_USER_CANCEL = 1013;

    private static final Map<DataSource, SQLExceptionTranslator> TRANSLATORS = Collections
            .synchronizedMap(new WeakHashMap<>());

    private CustomExceptionTranslatorSupport() {
    }

    public static JdbcTemplate jdbcTemplate(DataSource dataSource) {
        final JdbcTemplate template = new JdbcTemplate(dataSource);
        template.setExceptionTranslator(exceptionTranslator(dataSource));
        return template;
    }

    public static NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
        return new NamedParameterJdbcTemplate(jdbcTemplate(dataSource));
    }

    /** One translator per data source, as reading the error codes needs a connection. */
    public static SQLExceptionTranslator exceptionTranslator(DataSource dataSource) {
        return TRANSLATORS.computeIfAbsent(dataSource, ds -> {
            final SQLErrorCodeSQLExceptionTranslator translator = new SQLErrorCodeSQLExceptionTranslator(ds);
            translator.setCustomTranslator(CustomExceptionTranslatorSupport::translateCancel);
            return translator;
        });
    }

    private static DataAccessException translateCancel(String task, String sql, SQLException ex) {
        final String state = ex.getSQLState();
        for (String cancelState : CANCEL_SQL_STATES) {
            if (cancelState.equals(state)) {
                return new QueryTimeoutException(task + "; statement cancelled [" + sql + "]", ex);
            }
        }
        if (ex.getErrorCode() == ORACLE_USER_CANCEL && "72000".equals(state)) {
            return new QueryTimeoutException(task + "; statement cancelled [" + sql + "]", ex);
        }
        return null;
    }
}
