package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals

import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import java.math.BigDecimal
import java.math.MathContext

/**
 * Keep only aggregation types that are compatible for the aggregation procedure in the JVM.
 *
 * AVG is replaced by CNT and SUM so that averages can be recomputed from those values;
 * any other aggregation type is kept as is.
 */
internal fun computeComposableAggregationTypes(aggregationType: AggregationType): Set<AggregationType> = when(aggregationType) {
    AggregationType.AVG -> setOf(
            AggregationType.CNT,
            AggregationType.SUM
    )
    else -> setOf(aggregationType)
}

/**
 * Returns null when either operand is null. DECIMAL64 rounds to 16 digits, so 10/3 gives
 * 3.333333333333333 instead of throwing; a zero count still throws.
 */
internal fun computeAverage(sum:BigDecimal?, cnt: BigDecimal?): BigDecimal? {
    if(sum == null || cnt== null) {
        return null
    }
    return sum.divide(cnt, MathContext.DECIMAL64)
}
