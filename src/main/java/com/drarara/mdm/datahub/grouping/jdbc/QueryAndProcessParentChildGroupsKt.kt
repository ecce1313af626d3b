package com.drarara.mdm.datahub.grouping.jdbc

import org.springframework.jdbc.core.ResultSetExtractor
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.core.namedparam.SqlParameterSource

/**
 * Perform two queries, one per "level" in the hierarchy, assuming that records are grouped by parent
 *
 * The values of lambda [parentGroupKeyMapper] and [childGroupKeyMapper] are expected to be equal when
 * a row is part of the same parent child group
 */
fun <K, PR, CR> NamedParameterJdbcTemplate.queryAndProcessParentChildRowGroups(
    parentQuery: String,
    parentParameters: SqlParameterSource,
    parentGroupKeyMapper: RowMapper<K>,
    parentRowMapper: RowMapper<PR>,
    childQuery: String,
    childParameters: SqlParameterSource,
    childGroupKeyMapper: RowMapper<K>,
    childRowMapper: RowMapper<CR>,
    processGroup: (ParentChildRowGroupReader.ParentChildRowGroup<K, PR, CR>) -> Unit
) {
    // The child query runs inside the parent extractor, so both result sets are open together and
    // groups are streamed without loading either query fully.
    val jdbcTemplate = this
    jdbcTemplate.query(parentQuery, parentParameters, ResultSetExtractor<Unit> { parentResultSet ->
        jdbcTemplate.query(childQuery, childParameters, ResultSetExtractor<Unit> { childResultSet ->
            val parentRowsReader = RowGroupReader(parentResultSet!!, parentGroupKeyMapper, parentRowMapper)
            // Both queries must be ordered the same way by group key, or children will not match
            // and an IllegalStateException follows.
            val childRowsReader = RowGroupReader(childResultSet, childGroupKeyMapper, childRowMapper)
            val parentChildReader = ParentChildRowGroupReader(parentRowsReader, childRowsReader)
            // The loop ends when parents run out. processGroup runs while both result sets are
            // still open.
            var group = parentChildReader.nextGroup()
            while(group != null) {
                processGroup(group)
                group = parentChildReader.nextGroup()
            }
        })
        Unit
    })
}
