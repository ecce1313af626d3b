package com.drarara.platform.datasource.core

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret

/**
 * Connection and pool settings of a platform data source. Times are in milliseconds; the defaults
 * are the connection pool's own.
 */
data class PlatformDataSourcePoolConfig(
    val driver: MaybeSecret?,
    val url: MaybeSecret?,
    val username: MaybeSecret?,
    val password: Secret?,
    val connectionTimeout: Long = 30_000,
    val idleTimeout: Long = 600_000,
    val keepAliveTime: Long = 0,
    val maxLifeTime: Long = 1_800_000,
    val connectionTestQuery: String? = null,
    val minimumIdle: Int = 10,
    val maximumPoolSize: Int = 10,
    val connectionInitSql: String? = null,
    val validationTimeout: Long = 5_000,
    val driverProperties: Map<String, MaybeSecret> = emptyMap()
)
