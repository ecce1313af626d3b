/*
 * Models query conditions as an immutable tree, in which leaf variants pair an attribute name with
 * string operands and Or/And nest child filters. Comparison and null-check leaves also carry a
 * DashboardDataType, while the text-matching leaves take an ignoreCase flag that defaults to
 * false. The companion's and/or builders simplify as they combine, dropping or absorbing TRUE and
 * unwrapping a lone child. TRUE is itself the empty And, so data-class equality treats any
 * And(emptyList()) as TRUE.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute.Name

sealed class QueryFilter {

    data class In(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val values: List<String>
    ) : QueryFilter()

    data class NotIn(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val values: List<String>
    ) : QueryFilter()

    data class GreaterThan(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val value: String
    ) : QueryFilter()

    data class GreaterThanOrEqualTo(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val value: String
    ) : QueryFilter()

    data class LessThan(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val value: String
    ) : QueryFilter()

    data class LessThanOrEqualTo(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val value: String
    ) : QueryFilter()

    data class Equals(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val value: String
    ) : QueryFilter()

    data class NotEquals(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name,
        val value: String
    ) : QueryFilter()

    data class IsNull(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name
    ) : QueryFilter()

    data class IsNotNull(
        val dashboardDataType: DashboardDataType,
        val queryAttributeName: Name
    ) : QueryFilter()

    data class Contains(
        val queryAttributeName: Name,
        val value: String,
        val ignoreCase: Boolean = false
    ) : QueryFilter()

    data class DoesNotContain(
        val queryAttributeName: Name,
        val value: String,
        val ignoreCase: Boolean = false
    ) : QueryFilter()

    data class BeginsWith(
        val queryAttributeName: Name,
        val value: String,
        val ignoreCase: Boolean = false
    ) : QueryFilter()

    data class EndsWith(
        val queryAttributeName: Name,
        val value: String,
        val ignoreCase: Boolean = false
    ) : QueryFilter()

    /**
     * Children are kept in the order given, duplicates included, and nothing here flattens a
     * nested Or or And.
     */
    data class Or(
        val filters: List<QueryFilter>
    ) : QueryFilter()

    data class And(
        val filters: List<QueryFilter>
    ) : QueryFilter()

    companion object {

        // Drops every entry equal to TRUE, including an explicit And(emptyList()), then unwraps a
        // single survivor: and(TRUE, x) returns x, and(x, y) returns And([x, y]). If nothing
        // survives, the result is And(emptyList()), which equals TRUE.
        fun and(filters: List<QueryFilter>): QueryFilter {
            val usefulFilters = filters.filterNot { it == TRUE }
            return if (usefulFilters.size == 1) usefulFilters[0] else And(usefulFilters)
        }

        // TRUE is built through this overload with no arguments, so the list is empty and the
        // comparison against TRUE inside never runs before TRUE is assigned.
        fun and(vararg filters: QueryFilter) = and(filters.toList())

        fun or(filters: List<QueryFilter>): QueryFilter {
            // Any TRUE entry makes the whole disjunction TRUE. An empty input yields Or(emptyList()),
            // which does not equal TRUE.
            if (filters.any { it == TRUE }) return TRUE
            val usefulFilters = filters.filterNot { it == TRUE }
            // or(x) returns x itself, and two or more non-TRUE entries become one Or in their
            // given order.
            return if (usefulFilters.size == 1) usefulFilters[0] else Or(usefulFilters)
        }

        fun or(vararg filters: QueryFilter) = or(filters.toList())

        // An empty conjunction, used as the filter that restricts nothing
        @JvmField
        val TRUE = and()

    }

}
