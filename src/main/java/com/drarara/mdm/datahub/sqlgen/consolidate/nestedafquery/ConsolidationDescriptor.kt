/*
 * Holds a consolidated result's grouping column, its data columns and its source. The secondary
 * constructor builds the GroupingColumn from plain strings.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

/*
 * Description of consolidated returned data from the "consolidation source".
 * The consolidated data is storage-agnostic.
 */
data class ConsolidationDescriptor @Throws(IllegalArgumentException::class) constructor(
    val groupingColumn: GroupingColumn,
    val columns: List<DataColumnDescriptor>,
    val consolidationSource: ConsolidationSource
) {
    /**
     * Takes the source attribute name before the alias, while GroupingColumn takes the alias
     * first.
     */
    constructor(
        groupingSourceAttributeName: String,
        groupingColumnAlias: String,
        columns: List<DataColumnDescriptor>,
        consolidationSource: ConsolidationSource
    ) :
        this(
            GroupingColumn(
                selectAlias = groupingColumnAlias,
                sourceAttributeName = groupingSourceAttributeName
            ),
            columns,
            consolidationSource
        )
}
