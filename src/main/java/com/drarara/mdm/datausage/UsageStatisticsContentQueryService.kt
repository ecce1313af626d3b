package com.drarara.mdm.datausage

/**
 * Provides the usage statistics content.
 */
fun interface UsageStatisticsContentQueryService {
    fun usageStatisticsContent(): String
}
