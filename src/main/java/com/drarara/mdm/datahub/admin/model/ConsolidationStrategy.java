/*
 * Lists the seven consolidation strategies a model can choose from.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ConsolidationStrategy {
    CUSTOM_RANKING,
    LARGEST_VALUE,
    LONGEST_VALUE,
    MOST_FREQUENT_VALUE,
    PREFERRED_PUBLISHER,
    SHORTEST_VALUE,
    SMALLEST_VALUE,
}
