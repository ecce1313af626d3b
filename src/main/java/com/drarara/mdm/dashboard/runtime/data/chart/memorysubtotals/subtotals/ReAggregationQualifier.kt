package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

/**
 * Qualifier of a sub-total path, converted into a value placeholder:
 * - $$SUBTOTAL$$ for [SUBTOTAL]
 * - $$COLLAPSED$$ for [COLLAPSED]
 */
enum class ReAggregationQualifier {
    /**
     * $$COLLAPSED$$
     */
    COLLAPSED,

    /**
     * $$SUBTOTAL$$
     */
    SUBTOTAL,
    ;

    /**
     * The escaped dollar signs stop Kotlin from reading $ as a template, so the text is produced
     * literally.
     */
    fun toValuePlaceholder() = when (this) {
        COLLAPSED -> "\$\$COLLAPSED\$\$"
        SUBTOTAL -> "\$\$SUBTOTAL\$\$"
    }
}
