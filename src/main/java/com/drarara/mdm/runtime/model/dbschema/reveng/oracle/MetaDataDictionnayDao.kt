/*
 * Reads one Oracle schema's data dictionary in eleven queries and returns their rows together in
 * one MetaDataDictionary. All queries share one parameter source. In it, OWNER is the schema name
 * and PREFIX0, PREFIX1 and so on hold the excluded prefixes. The local query function builds each
 * SELECT from a column list, a FROM text with its owner filter, a name column tested against every
 * prefix and an optional ORDER BY. It then maps each row with the given lambda. When useRuleHint
 * is set, each query carries the RULE optimizer hint.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng.oracle

import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.sql.ResultSet
import javax.sql.DataSource

/**
 * Reads the Oracle data dictionary (ALL_* views) of one schema into a [MetaDataDictionary], one
 * query per view. Objects whose name starts with one of the excluded prefixes are filtered out
 * by the queries themselves.
 */
internal class MetaDataDictionnayDao(dataSource: DataSource, private val useRuleHint: Boolean) {

    /**
     * One template serves every query and expands the named :OWNER and :PREFIXn placeholders.
     */
    private val jdbcTemplate = NamedParameterJdbcTemplate(dataSource)

    fun queryMetaDataDictionnary(schemaName: String, excludedPrefixes: Set<String>): MetaDataDictionary {
        // Converting the set to a list fixes one index per prefix, so the PREFIXi placeholders in
        // the SQL and the values bound below agree.
        val prefixes = excludedPrefixes.toList()
        val params = MapSqlParameterSource("OWNER", schemaName)
        // With prefixes A_ and B_, PREFIX0 = A_ and PREFIX1 = B_ are bound; an empty set binds
        // nothing and adds no exclusion clause.
        prefixes.forEachIndexed { i, prefix -> params.addValue("PREFIX$i", prefix) }

        fun <T> query(select: String, from: String, nameColumn: String, orderBy: String = "", rowMapper: (ResultSet) -> T): List<T> {
            // Oracle reads a hint only as a comment directly after SELECT, hence its place before
            // the column list.
            val hint = if (useRuleHint) "/*+ RULE */ " else ""
            // For name column TABLE_NAME and one prefix this gives " and substr(TABLE_NAME, 1,
            // length(:PREFIX0)) <> :PREFIX0", dropping names that start with the prefix; the
            // clauses are appended after the FROM text, so that text must end in a WHERE
            // condition.
            val exclusions = prefixes.indices.joinToString("") { i ->
                " and substr($nameColumn, 1, length(:PREFIX$i)) <> :PREFIX$i"
            }
            // orderBy is appended as is, so it must begin with a space; the row number passed to
            // the RowMapper is ignored.
            return jdbcTemplate.query("select $hint$select from $from$exclusions$orderBy", params, RowMapper { rs, _ -> rowMapper(rs) })
        }

        val tables = query("TABLE_NAME", "ALL_TABLES where OWNER = :OWNER", "TABLE_NAME") {
            MetaDataDictionary.Table(it.getString("TABLE_NAME"))
        }
        // This is the only query with an ORDER BY: rows come grouped by table, each table's
        // columns in their declared position.
        val tableColumns = query(
            "TABLE_NAME, COLUMN_NAME, DATA_TYPE, NULLABLE, CHAR_USED, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, CHAR_LENGTH",
            "ALL_TAB_COLUMNS where OWNER = :OWNER", "TABLE_NAME", " order by TABLE_NAME, COLUMN_ID"
        ) {
            // Length, precision, scale and character length can be NULL in the dictionary, so they
            // go through intOrNull.
            MetaDataDictionary.TableColumn(
                tableName = it.getString("TABLE_NAME"),
                columnName = it.getString("COLUMN_NAME"),
                dataType = it.getString("DATA_TYPE"),
                nullable = it.getString("NULLABLE"),
                charUsed = it.getString("CHAR_USED"),
                dataLength = it.intOrNull("DATA_LENGTH"),
                dataPrecision = it.intOrNull("DATA_PRECISION"),
                dataScale = it.intOrNull("DATA_SCALE"),
                charLength = it.intOrNull("CHAR_LENGTH")
            )
        }
        // Rows are filtered on TABLE_OWNER, the owner of the indexed table, while the prefix
        // exclusion tests the index name.
        val indexes = query("TABLE_NAME, INDEX_NAME, UNIQUENESS, INDEX_TYPE", "ALL_INDEXES where TABLE_OWNER = :OWNER", "INDEX_NAME") {
            MetaDataDictionary.Index(it.getString("TABLE_NAME"), it.getString("INDEX_NAME"), it.getString("UNIQUENESS"), it.getString("INDEX_TYPE"))
        }
        val indexColumns = query("TABLE_NAME, INDEX_NAME, COLUMN_NAME, COLUMN_POSITION, DESCEND", "ALL_IND_COLUMNS where INDEX_OWNER = :OWNER", "INDEX_NAME") {
            MetaDataDictionary.IndexColumn(it.getString("TABLE_NAME"), it.getString("INDEX_NAME"), it.getString("COLUMN_NAME"), it.getInt("COLUMN_POSITION"), it.getString("DESCEND"))
        }
        val indexExpressions = query("TABLE_NAME, INDEX_NAME, COLUMN_EXPRESSION, COLUMN_POSITION", "ALL_IND_EXPRESSIONS where INDEX_OWNER = :OWNER", "INDEX_NAME") {
            MetaDataDictionary.IndexExpression(it.getString("TABLE_NAME"), it.getString("INDEX_NAME"), it.getString("COLUMN_EXPRESSION"), it.getInt("COLUMN_POSITION"))
        }
        // Only primary keys (P) and foreign keys (R) are read; R_CONSTRAINT_NAME names the key
        // that a foreign key refers to.
        val constraints = query(
            "CONSTRAINT_NAME, TABLE_NAME, CONSTRAINT_TYPE, R_CONSTRAINT_NAME",
            "ALL_CONSTRAINTS where OWNER = :OWNER and CONSTRAINT_TYPE in ('P', 'R')", "CONSTRAINT_NAME"
        ) {
            MetaDataDictionary.Constraint(it.getString("CONSTRAINT_NAME"), it.getString("TABLE_NAME"), it.getString("CONSTRAINT_TYPE"), it.getString("R_CONSTRAINT_NAME"))
        }
        // This query has no constraint type filter, so it returns the columns of every constraint
        // of the owner, not only P and R.
        val constraintColumns = query("CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, POSITION", "ALL_CONS_COLUMNS where OWNER = :OWNER", "CONSTRAINT_NAME") {
            MetaDataDictionary.ConstraintColumn(it.getString("CONSTRAINT_NAME"), it.getString("TABLE_NAME"), it.getString("COLUMN_NAME"), it.getInt("POSITION"))
        }
        val sequences = query(
            "SEQUENCE_NAME, INCREMENT_BY, LAST_NUMBER, CACHE_SIZE, CYCLE_FLAG, ORDER_FLAG",
            "ALL_SEQUENCES where SEQUENCE_OWNER = :OWNER", "SEQUENCE_NAME"
        ) {
            // Sequence numbers are read as BigDecimal and kept as BigInteger, because Oracle
            // sequence values can exceed the range of a long.
            MetaDataDictionary.Sequence(
                it.getString("SEQUENCE_NAME"),
                it.getBigDecimal("INCREMENT_BY").toBigInteger(),
                it.getBigDecimal("LAST_NUMBER").toBigInteger(),
                it.getBigDecimal("CACHE_SIZE").toBigInteger(),
                it.getString("CYCLE_FLAG"),
                it.getString("ORDER_FLAG")
            )
        }
        val views = query("VIEW_NAME, TEXT", "ALL_VIEWS where OWNER = :OWNER", "VIEW_NAME") {
            MetaDataDictionary.View(it.getString("VIEW_NAME"), it.getString("TEXT"))
        }
        // One row per source line, carrying its LINE number; no ORDER BY is given, so rows arrive
        // in no set order.
        val sourceCodeLines = query(
            "NAME, TYPE, LINE, TEXT",
            "ALL_SOURCE where OWNER = :OWNER and TYPE in ('FUNCTION', 'PROCEDURE', 'PACKAGE', 'PACKAGE BODY', 'TYPE')", "NAME"
        ) {
            // A NULL text line becomes an empty string.
            MetaDataDictionary.SourceCodeLine(it.getString("NAME"), it.getString("TYPE"), it.getInt("LINE"), it.getString("TEXT") ?: "")
        }
        // In ALL_TAB_PRIVS, TABLE_NAME names the granted object whatever its kind; this lists the
        // objects on which PUBLIC holds EXECUTE.
        val publicExecGrants = query(
            "TABLE_NAME",
            "ALL_TAB_PRIVS where TABLE_SCHEMA = :OWNER and GRANTEE = 'PUBLIC' and PRIVILEGE = 'EXECUTE'", "TABLE_NAME"
        ) {
            MetaDataDictionary.PublicExecuteGrant(it.getString("TABLE_NAME"))
        }

        return MetaDataDictionary(
            tables = tables,
            tableColumns = tableColumns,
            indexes = indexes,
            indexColumns = indexColumns,
            indexExpressions = indexExpressions,
            constraints = constraints,
            constraintColumns = constraintColumns,
            sequences = sequences,
            views = views,
            sourceCodeLines = sourceCodeLines,
            publicExecGrants = publicExecGrants
        )
    }

    /**
     * getInt gives 0 for SQL NULL, so wasNull, checked right after the read, tells a stored 0 from
     * NULL.
     */
    private fun ResultSet.intOrNull(column: String): Int? = getInt(column).takeUnless { wasNull() }
}
