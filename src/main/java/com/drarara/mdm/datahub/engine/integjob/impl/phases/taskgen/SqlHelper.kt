/*
 * Generates SQL fragments in the dialect of the DBType given at construction: null-safe
 * comparisons, boolean and null literals, and greatest, least and coalesce calls. Argument lists
 * too long for one function call are split into nested calls. DELETE and UPDATE-FROM text is also
 * built here, with UPDATE handed on to UpdateFrom. Each `when` over dbType also has an UNKNOWN
 * branch. That branch cannot be reached on a built instance, because init rejects UNKNOWN.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.google.common.base.Preconditions
import com.google.common.collect.Lists
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.meta.SQLDialectTemplates
import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.datahub.sqlgen.dml.unknownDbTypeNotSupportedForIntegJobGenerationException

class SqlHelper(
	val dbType: DBType
) {

	companion object {
		// Maximum number of arguments passed in a single function call; longer lists are chunked.
		private const val COALESCE_MAX_PARAMETERS = 254
		private const val GREATEST_MAX_PARAMETERS = 254
		private const val LEAST_MAX_PARAMETERS = 254
	}

	/**
	 * Rejecting UNKNOWN here means every method afterwards only handles the four supported
	 * dialects.
	 */
	init {
		if (dbType == DBType.UNKNOWN) {
			throw unknownDbTypeNotSupportedForIntegJobGenerationException()
		}
	}

	/**
	 * Unlike greatest and least, there is no non-empty check here. One expression comes back
	 * unwrapped; longer lists are split into nested calls by the chunking helper.
	 */
	fun coalesce(expressions: List<CharSequence>): String = generateRecursivelyChunkedFunctionCall(expressions, "coalesce", COALESCE_MAX_PARAMETERS)

	fun greatest(expressions: List<CharSequence>): String {
		Preconditions.checkArgument(expressions.isNotEmpty(), "One or more expression should be provided to greatest().")
		if (expressions.size == 1) {
			return expressions.first().toString()
		}
		// SQL Server takes the maximum over a VALUES table instead, so this path is never chunked.
		// For [a, b] it yields (select max(x.COMBINED_VALUE) from (values (a), (b)) as
		// x(COMBINED_VALUE)).
		if (dbType == DBType.SQLSERVER) {
			val valuesExpressions = expressions.joinToString(", ") { "($it)" }
			return "(select max(x.COMBINED_VALUE) from (values $valuesExpressions) as x(COMBINED_VALUE))"
		}
		return generateRecursivelyChunkedFunctionCall(expressions, "greatest", GREATEST_MAX_PARAMETERS)
	}

	fun least(expressions: List<CharSequence>): String {
		Preconditions.checkArgument(expressions.isNotEmpty(), "One or more expression should be provided to least().")
		if (expressions.size == 1) {
			return expressions.first().toString()
		}
		if (dbType == DBType.SQLSERVER) {
			val valuesExpressions = expressions.joinToString(", ") { "($it)" }
			return "(select min(x.COMBINED_VALUE) from (values $valuesExpressions) as x(COMBINED_VALUE))"
		}
		return generateRecursivelyChunkedFunctionCall(expressions, "least", LEAST_MAX_PARAMETERS)
	}

	/**
	 * SQL Server puts the alias right after delete and ties it to the table with "as". Oracle,
	 * PostgreSQL and Snowflake put the alias straight after the table name.
	 */
	fun deleteFrom(tableName: String, tableAlias: String): String =
		when (dbType) {
			DBType.SQLSERVER -> "delete $tableAlias from $tableName as $tableAlias"
			DBType.ORACLE, DBType.POSTGRESQL, DBType.SNOWFLAKE -> "delete from $tableName $tableAlias"
			DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
		}

	/**
	 * Uses the same template as nullSafeEqualCondition, picked by lobExpressions, and puts "not"
	 * directly in front of the resolved text.
	 */
	fun nullSafeDifferCondition(expression1: String?, expression2: String?, lobExpressions: Boolean): String? =
		if (lobExpressions) {
			"not" + dbType.dialect.resolveTemplatedRequest(SQLDialectTemplates.nullSafeLobCompare(expression1, expression2))
		} else {
			"not" + dbType.dialect.resolveTemplatedRequest(SQLDialectTemplates.nullSafeCompare(expression1, expression2))
		}

	fun nullSafeEqualCondition(expression1: String?, expression2: String?, lobExpressions: Boolean): String? =
		if (lobExpressions) {
			dbType.dialect.resolveTemplatedRequest(SQLDialectTemplates.nullSafeLobCompare(expression1, expression2))
		} else {
			dbType.dialect.resolveTemplatedRequest(SQLDialectTemplates.nullSafeCompare(expression1, expression2))
		}

	/**
	 * trimMargin strips everything up to each "|". Condition lines are prefixed with "|  ", so
	 * each ends up indented two spaces under where. On Oracle, delete("T", "t", "a = 1") gives
	 * "delete from T t", "where", "  a = 1".
	 */
	fun delete(
		tableName: String,
		tableAlias: String,
		condition: String
	): String = """
                |${deleteFrom(tableName, tableAlias)}
                |where
                ${condition.prependIndent("|  ")}
        """.trimMargin()

	fun updateFrom(
		targetTable: String,
		from: String,
		joinCondition: String,
		updateWhereCondition: String? = null,
		updateColumns: List<Pair<String, String>>
	): String = UpdateFrom(
		targetTable = targetTable,
		source = from,
		joinCondition = joinCondition,
		updateWhereCondition = updateWhereCondition,
		updateColumns = updateColumns
	).buildSql(dbType)

	/**
	 * Lists longer than maxChunkSize are cut into chunks, each chunk becomes its own call, and
	 * then the list of calls is processed again. With 600 expressions and a limit of 254, that is
	 * chunks of 254, 254 and 92, giving f(f(...), f(...), f(...)).
	 */
	private fun generateRecursivelyChunkedFunctionCall(expressions: List<CharSequence>, functionName: String, maxChunkSize: Int): String {
		// A single expression, including one chunk result, is returned without a wrapping call.
		if (expressions.size == 1) {
			return expressions.first().toString()
		}
		return if (expressions.size > maxChunkSize) {
			val chunks = Lists.partition(expressions, maxChunkSize)
			val coalescedChunksExpressions = chunks
					.stream()
					.map { generateRecursivelyChunkedFunctionCall(it, functionName, maxChunkSize) }
					.collect(GuavaCollectors.toImmutableList())
			generateRecursivelyChunkedFunctionCall(coalescedChunksExpressions, functionName, maxChunkSize)
		} else {
			"$functionName(" + expressions.joinToString(", ") +")"
		}
	}

	/**
	 * Gets the expression to convert a [condition] into a boolean value (true or false synonym).
	 */
	fun conditionToBooleanExpression(condition: String) = "case when $condition then ${valueTrue()} else ${valueFalse()} end"

	/**
	 * SQL Server and Oracle get the quoted string '0', while PostgreSQL and Snowflake get a
	 * boolean literal. conditionToBooleanExpression embeds these values.
	 */
	fun valueFalse(): String = when(dbType) {
		DBType.SQLSERVER,
		DBType.ORACLE -> "'0'"
		DBType.POSTGRESQL,
		DBType.SNOWFLAKE -> "false"
		DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
	}

	fun valueTrue(): String = when(dbType) {
		DBType.SQLSERVER,
		DBType.ORACLE -> "'1'"
		DBType.POSTGRESQL,
		DBType.SNOWFLAKE -> "true"
		DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
	}

	fun valueNull(): String = "null"

	/**
	 * PostgreSQL and Snowflake cast null to numeric so the literal carries a type; the other
	 * dialects use plain null.
	 */
	fun valueNumericNull(): String = when(dbType) {
		DBType.SQLSERVER,
		DBType.ORACLE -> valueNull()
		DBType.POSTGRESQL,
		DBType.SNOWFLAKE -> "null::numeric"
		DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
	}

	/**
	 * Like valueNumericNull, but PostgreSQL and Snowflake cast null to text.
	 */
	fun valueTextNull():String = when(dbType) {
		DBType.SQLSERVER,
		DBType.ORACLE -> valueNull()
		DBType.POSTGRESQL,
		DBType.SNOWFLAKE -> "null::text"
		DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
	}

}
