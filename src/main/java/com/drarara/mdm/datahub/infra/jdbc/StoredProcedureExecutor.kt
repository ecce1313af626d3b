/*
 * Runs a stored procedure or function expression with named parameters against one data source,
 * and picks the call syntax from the detected database type. For PostgreSQL, the map overload
 * checks the server's major version and a system property. It then either tries a procedure call
 * with a guarded fallback to a function, or selects the function directly. All other database
 * types go through the SqlParameterSource overload. No mutable state is kept between calls.
 */
package com.drarara.mdm.datahub.infra.jdbc

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.jdbcTemplate
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.namedParameterJdbcTemplate
import com.drarara.platform.infra.config.SystemProps
import com.drarara.platform.infra.config.SystemProps.Prop
import org.slf4j.LoggerFactory
import org.springframework.jdbc.BadSqlGrammarException
import org.springframework.jdbc.core.ConnectionCallback
import org.springframework.jdbc.core.PreparedStatementCallback
import org.springframework.jdbc.core.ResultSetExtractor
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource
import org.springframework.jdbc.core.namedparam.SqlParameterSource
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import javax.sql.DataSource

/**
 * Allows to call a stored procedure/function of a given signature on the given data location.
 *
 */
class StoredProcedureExecutor(
        private val dataSource: DataSource,
        private val platformTransactionManager: PlatformTransactionManager
) {

    private val logger = LoggerFactory.getLogger(StoredProcedureExecutor::class.java)

    /**
     *
     * Executes the given procedure, according to the type of the underlying database.
     *
     * @param procedureExpression The expression that will be used to call the procedure: procedure name,
     * then a list of parameters. The parameters are named parameters whose values come from `bindings`,
     * e.g. `someProcedure(:a, :b, :c)`
     * @param bindings the value of the named parameters that will be used in the `procedureExpression`
     */
    fun execute(procedureExpression: String, bindings: Map<String, *>) {
        // Only this map overload routes PostgreSQL through the version check and the fallback;
        // calling the SqlParameterSource overload for PostgreSQL issues a plain call with no
        // fallback.
        if (DBMeta.getDBType(dataSource) == DBType.POSTGRESQL) {
            callPostgreSQLProcedureOrFunction(procedureExpression, bindings)
        } else {
            execute(procedureExpression, MapSqlParameterSource(bindings))
        }
    }

    fun execute(procedureExpression: String, paramSource: SqlParameterSource) {
        when (DBMeta.getDBType(dataSource)) {
            DBType.ORACLE -> callProcedure(procedureExpression, paramSource)
            DBType.SQLSERVER -> callProcedure(procedureExpression, paramSource)
            DBType.SNOWFLAKE -> callSnowflakeProcedure(procedureExpression, paramSource)

            DBType.POSTGRESQL -> callPostgreSQLProcedure(procedureExpression, paramSource)

            DBType.UNKNOWN -> callProcedure(procedureExpression, paramSource)
            // A null type fails with IllegalStateException before any SQL runs.
            null -> throw IllegalStateException("Don't know what to do with a null dbType")
        }
    }

    private fun callProcedure(procedureExpression: String, paramSource: SqlParameterSource) {
        // Wraps the expression in JDBC call escape syntax, so someProcedure(:a) becomes { call
        // someProcedure(?) } once the named parameters are turned into placeholders; Oracle, SQL
        // Server and unknown types use this path.
        namedParameterJdbcTemplate(dataSource).update("{ call $procedureExpression }", paramSource)
    }

    private fun callSnowflakeProcedure(procedureExpression: String, paramSource: SqlParameterSource) {
        // Snowflake gets a bare call statement run through PreparedStatement.execute, which
        // accepts a statement that returns a result set; the returned value is ignored.
        namedParameterJdbcTemplate(dataSource).execute("call $procedureExpression", paramSource, PreparedStatementCallback {
            it.execute()
        })
    }

    private fun callPostgreSQLProcedureOrFunction(
            procedureExpression: String,
            bindings: Map<String, *>) {

        // When this property is true, the function path is taken even on version 11 or later.
        val executeProceduresAsFunctions = SystemProps.getBooleanValue(Prop.USE_POSTGRESQL_FUNCTIONS_AS_PROCEDURES_IN_STEPPER_TRIGGERS)

        // Reads the major version from JDBC connection metadata; for example, 10 leads to the
        // select path, while 14 leads to call-with-fallback unless the property is set.
        val version = jdbcTemplate(dataSource).execute(ConnectionCallback { it.metaData.databaseMajorVersion })!!

        // Procedures only exist from PostgreSQL 11 on
        if (version >= 11 && !executeProceduresAsFunctions) {
            callPostgreSQLProcedureAndFallback(procedureExpression, bindings)
        } else {
            callPostgreSQLFunction(procedureExpression, bindings)
        }

    }

    private fun callPostgreSQLFunction(
            procedureExpression: String,
            bindings: Map<String, *>) {
        // A function is invoked through select; the extractor returns null without reading the
        // rows, so only the function's side effects matter.
        namedParameterJdbcTemplate(dataSource).query("select $procedureExpression", bindings, ResultSetExtractor { _ ->
            null
        })
    }

    private fun callPostgreSQLProcedure(procedureExpression: String, paramSource: SqlParameterSource) {
        namedParameterJdbcTemplate(dataSource).update("call $procedureExpression", paramSource)
    }

    private fun callPostgreSQLProcedureAndFallback(
            procedureExpression: String,
            bindings: Map<String, *>) {
        val jdbcTemplate = namedParameterJdbcTemplate(dataSource)
        var procedureIsProbablyAFunction = false
        // The attempt runs in a nested transaction so that a failed call can be rolled back on its
        // own, since PostgreSQL aborts the enclosing transaction after an error and the later
        // select would otherwise fail.
        TransactionTemplate(platformTransactionManager, DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_NESTED)).execute {
            try {
                jdbcTemplate.update("call $procedureExpression", bindings)
            } catch (e: BadSqlGrammarException) {
                // Every grammar error marks the nested transaction for rollback, including the
                // ones rethrown below.
                it.setRollbackOnly()

                // Any error other than "wrong object type" means the called object is a procedure,
                // so the exception is propagated.
                if (e.sqlException?.sqlState != PSQL_STATE_WRONG_OBJECT_TYPE) {
                    throw e
                }
                // The flag is set inside the lambda and read after the block, so the fallback
                // select runs once the failed attempt has been rolled back.
                procedureIsProbablyAFunction = true
            }
        }
        if (procedureIsProbablyAFunction) {
            logger.warn("Expression $procedureExpression seems to refer to a PostgreSQL function, not a procedure. Consider changing it to a real procedure or set the system property ${Prop.USE_POSTGRESQL_FUNCTIONS_AS_PROCEDURES_IN_STEPPER_TRIGGERS.propertyName} to \"true\" to avoid this warning.")
            jdbcTemplate.query("select $procedureExpression", bindings, ResultSetExtractor { _ ->
                null
            })
        }
    }

    companion object {
        /**
         * PostgreSQL SQL state for "wrong object type"
         */
        const val PSQL_STATE_WRONG_OBJECT_TYPE = "42809"
    }
}
