/*
 * Converts between QueryFilter objects and a flat record holding an operator, an attribute name
 * and either a list of values, a single value or neither. fromQueryFilter picks the operator from
 * the filter's subtype and fills only the slot that subtype uses. toQueryFilter reads the operator
 * back, takes the matching slot and adds the DashboardDataType that the record does not keep.
 * Compound Or and And filters have no operator and cannot be flattened.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute

/**
 * Which of values and value is set depends on operator: IN and NOT_IN use values, IS_NULL and
 * IS_NOT_NULL use neither, and every other operator uses value. ignoreCase only matters for the
 * four text-matching operators.
 */
data class QueryFilterRawData(
    val operator: Operator,
    val attribute: QueryAttribute.Name,
    val values: List<String>?,
    val value: String?,
    val ignoreCase: Boolean = false
) {
    enum class Operator() {
        IN,
        NOT_IN,
        GT,
        GTE,
        LT,
        LTE,
        EQUALS,
        NOT_EQUALS,
        IS_NULL,
        IS_NOT_NULL,
        CONTAINS,
        DOES_NOT_CONTAIN,
        BEGINS_WITH,
        ENDS_WITH,
    }

    companion object
    {
        // Or and And throw IllegalStateException through error, so callers must pass only leaf
        // filters. ignoreCase is copied only for Contains, DoesNotContain, BeginsWith and
        // EndsWith; other filters get the default false.
        fun fromQueryFilter(qf: QueryFilter): QueryFilterRawData = when (qf) {
            is QueryFilter.In -> QueryFilterRawData(Operator.IN, qf.queryAttributeName, qf.values, null)
            is QueryFilter.NotIn -> QueryFilterRawData(Operator.NOT_IN, qf.queryAttributeName, qf.values, null)
            is QueryFilter.GreaterThan -> QueryFilterRawData(Operator.GT, qf.queryAttributeName, null, qf.value)
            is QueryFilter.GreaterThanOrEqualTo -> QueryFilterRawData(Operator.GTE, qf.queryAttributeName, null, qf.value)
            is QueryFilter.LessThan -> QueryFilterRawData(Operator.LT, qf.queryAttributeName, null, qf.value)
            is QueryFilter.LessThanOrEqualTo -> QueryFilterRawData(Operator.LTE, qf.queryAttributeName, null, qf.value)
            is QueryFilter.Equals -> QueryFilterRawData(Operator.EQUALS, qf.queryAttributeName, null, qf.value)
            is QueryFilter.NotEquals -> QueryFilterRawData(Operator.NOT_EQUALS, qf.queryAttributeName, null, qf.value)
            is QueryFilter.IsNull -> QueryFilterRawData(Operator.IS_NULL, qf.queryAttributeName, null, null)
            is QueryFilter.IsNotNull -> QueryFilterRawData(Operator.IS_NOT_NULL, qf.queryAttributeName, null, null)
            is QueryFilter.Or -> error("Unsupported")
            is QueryFilter.And -> error("Unsupported")
            is QueryFilter.Contains -> QueryFilterRawData(Operator.CONTAINS, qf.queryAttributeName, null, qf.value, qf.ignoreCase)
            is QueryFilter.DoesNotContain -> QueryFilterRawData(Operator.DOES_NOT_CONTAIN, qf.queryAttributeName, null, qf.value, qf.ignoreCase)
            is QueryFilter.BeginsWith -> QueryFilterRawData(Operator.BEGINS_WITH, qf.queryAttributeName, null, qf.value, qf.ignoreCase)
            is QueryFilter.EndsWith -> QueryFilterRawData(Operator.ENDS_WITH, qf.queryAttributeName, null, qf.value, qf.ignoreCase)
        }
    }

    /**
     * Each branch asserts with !! that the slot its operator needs is set, so a record whose
     * needed slot is null throws NullPointerException. For example, EQUALS with value null fails
     * here, even though the constructor accepted it. The four text-matching branches do not
     * receive dashboardDataType.
     */
    fun toQueryFilter(dashboardDataType: DashboardDataType): QueryFilter {
        return when(this.operator) {
            Operator.IN -> QueryFilter.In(dashboardDataType, this.attribute, this.values!!)
            Operator.NOT_IN -> QueryFilter.NotIn(dashboardDataType, this.attribute, this.values!!)
            Operator.GT -> QueryFilter.GreaterThan(dashboardDataType, this.attribute, this.value!!)
            Operator.GTE -> QueryFilter.GreaterThanOrEqualTo(dashboardDataType, this.attribute, this.value!!)
            Operator.LT -> QueryFilter.LessThan(dashboardDataType, this.attribute, this.value!!)
            Operator.LTE -> QueryFilter.LessThanOrEqualTo(dashboardDataType, this.attribute, this.value!!)
            Operator.EQUALS -> QueryFilter.Equals(dashboardDataType, this.attribute, this.value!!)
            Operator.NOT_EQUALS -> QueryFilter.NotEquals(dashboardDataType, this.attribute, this.value!!)
            Operator.IS_NULL -> QueryFilter.IsNull(dashboardDataType, this.attribute)
            Operator.IS_NOT_NULL -> QueryFilter.IsNotNull(dashboardDataType, this.attribute)
            Operator.CONTAINS -> QueryFilter.Contains(this.attribute, this.value!!, this.ignoreCase)
            Operator.DOES_NOT_CONTAIN -> QueryFilter.DoesNotContain(this.attribute, this.value!!, this.ignoreCase)
            Operator.BEGINS_WITH -> QueryFilter.BeginsWith(this.attribute, this.value!!, this.ignoreCase)
            Operator.ENDS_WITH -> QueryFilter.EndsWith(this.attribute, this.value!!, this.ignoreCase)
        }

    }
}
