package com.drarara.platform.datasource.core

import java.time.Instant

/**
 * A named data source that the repository configures: its allowed usages, its primary pool and
 * one pool per replica environment.
 */
data class PlatformDataSource(
    val name: PlatformDataSourceName,
    val description: String?,
    val allowedUsages: Set<PlatformDataSourceUsage> = emptySet(),
    val primaryPoolConfig: PlatformDataSourcePoolConfig,
    val replicas: List<Replica> = emptyList(),
    val auditingInfo: AuditingInfo? = null,
    val revisionId: Long? = null
) {
    data class Replica(val environmentId: String, val poolConfig: PlatformDataSourcePoolConfig)

    data class AuditingInfo(
        val createdBy: String,
        val createdDate: Instant,
        val lastModifiedBy: String,
        val lastModifiedDate: Instant
    )
}
