/*
 * Maps a database type to its SemQL dialect object for Oracle, PostgreSQL, SQL Server and
 * Snowflake; any other DBType throws IllegalArgumentException without a message.
 */
package com.drarara.mdm.datahub.sqlgen

import com.drarara.commons.sql.meta.DBType
import com.drarara.platform.language.semql.dialect.Dialect
import com.drarara.platform.language.semql.dialect.OracleDialect
import com.drarara.platform.language.semql.dialect.PostgresDialect
import com.drarara.platform.language.semql.dialect.SnowflakeDialect
import com.drarara.platform.language.semql.dialect.SqlServerDialect

fun DBType.toSemQlDialect(): Dialect = when (this) {
    DBType.ORACLE -> OracleDialect
    DBType.POSTGRESQL -> PostgresDialect
    DBType.SQLSERVER -> SqlServerDialect
    DBType.SNOWFLAKE -> SnowflakeDialect
    else -> throw IllegalArgumentException()
}
