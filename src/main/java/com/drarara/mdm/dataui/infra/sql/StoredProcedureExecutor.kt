/*
 * Runs a caller-supplied procedure expression with named bindings against one data source,
 * choosing the call syntax from the database type that DBMeta reports. Oracle, SQL Server and
 * unknown types get the JDBC escape form, Snowflake a plain call run through the prepared
 * statement, and PostgreSQL either call or select depending on server major version and a system
 * property. For PostgreSQL procedures a nested transaction wraps the first attempt, so a
 * wrong-object-type failure can be rolled back and the expression retried as a function; only that
 * path uses the transaction manager.
 */
package com.drarara.mdm.dataui.infra.sql

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.jdbcTemplate
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.namedParameterJdbcTemplate
import com.drarara.platform.infra.config.SystemProps
import com.drarara.platform.infra.config.SystemProps.Prop
import org.slf4j.LoggerFactory
import org.springframework.jdbc.BadSqlGrammarException
import org.springframework.jdbc.core.ConnectionCallback
import org.springframework.jdbc.core.ResultSetExtractor
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import javax.sql.DataSource

class StoredProcedureExecutor(
        private val dataSource: DataSource,
        private val platformTransactionManager: PlatformTransactionManager) {

    private val logger = LoggerFactory.getLogger(StoredProcedureExecutor::class.java)

    /**
     * The expression goes into the SQL text as is, so it must contain the routine name and
     * argument list, with named placeholders matching keys of bindings; a null database type
     * throws IllegalStateException.
     */
    fun execute(procedureExpression: String, bindings: Map<String, *>) {
        val dbType = DBMeta.getDBType(dataSource) ?: error("Don't know what to do with a null dbType")

        when (dbType) {
            DBType.SNOWFLAKE -> callSnowflakeProcedure(procedureExpression, bindings)
            DBType.POSTGRESQL -> callPostgreSQLProcedureOrFunction(procedureExpression, bindings)
            DBType.ORACLE, DBType.SQLSERVER, DBType.UNKNOWN -> callProcedure(procedureExpression, bindings)
        }
    }

    private fun callProcedure(procedureExpression: String, bindings: Map<String, *>) {
        // The escape syntax lets the driver translate to its native call form; the update count is
        // discarded.
        namedParameterJdbcTemplate(dataSource).update("{ call $procedureExpression }", bindings)
    }

    private fun callSnowflakeProcedure(procedureExpression: String, bindings: Map<String, *>) {
        // The call is run through the prepared statement's execute method
        namedParameterJdbcTemplate(dataSource).execute("call $procedureExpression", bindings) { ps -> ps.execute() }
    }

    private fun callPostgreSQLProcedureOrFunction(procedureExpression: String, bindings: Map<String, *>) {
        val executeProceduresAsFunctions = SystemProps.getBooleanValue(Prop.USE_POSTGRESQL_FUNCTIONS_AS_PROCEDURES_IN_STEPPER_TRIGGERS)

        // The version is read from connection metadata on every call; the !! asserts that execute
        // returned a value.
        val postgreSQLMajorVersion = jdbcTemplate(dataSource).execute(ConnectionCallback { conn -> conn.metaData.databaseMajorVersion })!!
        // Example: major version 10 always selects the function; version 14 with the property
        // false tries call first; with the property true it selects regardless of version.
        if (postgreSQLMajorVersion >= 11 && !executeProceduresAsFunctions) {
            callPostgreSQLProcedureAndFallback(procedureExpression, bindings)
        } else {
            callPostgreSQLFunction(procedureExpression, bindings)
        }
    }

    private fun callPostgreSQLFunction(procedureExpression: String, bindings: Map<String, *>) {
        // The select returns a result set, which the extractor ignores by returning null, so the
        // function's result is dropped.
        namedParameterJdbcTemplate(dataSource).query("select $procedureExpression", bindings, ResultSetExtractor<Void?> { null })
    }

    /**
     * Tries to call the expression as a PostgreSQL procedure in a nested transaction.
     * If PostgreSQL reports a wrong object type, the expression most likely refers to a function,
     * so it is executed again as a function.
     */
    private fun callPostgreSQLProcedureAndFallback(procedureExpression: String, bindings: Map<String, *>) {
        val npjt = namedParameterJdbcTemplate(dataSource)
        // Set inside the lambda so the retry runs after the nested transaction has ended.
        var procedureIsProbablyAFunction = false

        // NESTED uses a savepoint when a transaction is already active, so rolling back the failed
        // call leaves the outer work intact.
        TransactionTemplate(platformTransactionManager, DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_NESTED)).execute { ts ->
            try {
                npjt.update("call $procedureExpression", bindings) // Try to use a procedure
            } catch (e: BadSqlGrammarException) {
                // The exception is swallowed, so without this the template would commit; rolling
                // back clears PostgreSQL's aborted state so the later select can run.
                ts.setRollbackOnly() // Mark the transaction for rollback

                val innerMostCause = e.sqlException
                // Any other SQL state, or no wrapped SQLException, rethrows and the template rolls
                // back.
                if (innerMostCause?.sqlState == PSQL_STATE_WRONG_OBJECT_TYPE) {
                    procedureIsProbablyAFunction = true
                } else {
                    // If another type of error, do not expect it to be a function and rethrow the actual exception
                    throw e
                }
            }
        }

        // Outside of the transaction, try again the "procedure" as a function
        if (procedureIsProbablyAFunction) {
            logger.warn("Expression $procedureExpression seems to refer to a PostgreSQL function, not a procedure. " +
                    "Consider changing it to a real procedure or set the system property " +
                    "${Prop.USE_POSTGRESQL_FUNCTIONS_AS_PROCEDURES_IN_STEPPER_TRIGGERS.propertyName} to \"true\" to avoid this warning.")

            // If the function call also fails, that exception reaches the caller.
            npjt.query("select $procedureExpression", bindings, ResultSetExtractor<Void?> { null })
        }
    }

    companion object {
        /**
         * Compared with the SQL state of the caught exception to decide on the function retry.
         */
        const val PSQL_STATE_WRONG_OBJECT_TYPE = "42809"
    }
}
