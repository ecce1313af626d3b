package com.drarara.platform.datasource.core

import com.drarara.platform.secrets.SecretContext

/**
 * The secret contexts of platform data sources: one per data source name.
 */
object PlatformDataSourceSecrets {
    @JvmStatic
    fun dataSourceContext(name: PlatformDataSourceName): SecretContext = SecretContext("platform-data-source:${name.stringName}")
}
