package com.drarara.platform.infra.datasource

import com.drarara.platform.datasource.core.PlatformDataSource
import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.PlaintextSecret
import com.drarara.platform.secrets.SecretsManagementService
import java.util.Properties

/**
 * The platform data sources that the start's settings declare, each with the entries
 * `datasource.<name>.url`, `.user`, `.password` and `.usages` (names of [PlatformDataSourceUsage],
 * comma-separated). The password is kept encrypted by the secrets management service.
 */
class SettingsPlatformDataSources(settings: Properties, secrets: SecretsManagementService) {

    private val dataSources: List<PlatformDataSource> = settings.stringPropertyNames()
        .mapNotNull { URL_KEY.matchEntire(it)?.groupValues?.get(1) }
        .sorted()
        .map { stringName ->
            val name = PlatformDataSourceName(stringName)
            fun setting(key: String): String? = settings.getProperty("datasource.$stringName.$key")
            PlatformDataSource(
                name, null,
                setting("usages").orEmpty().split(',').map(String::trim).filter(String::isNotEmpty)
                    .map(PlatformDataSourceUsage::valueOf).toSet(),
                PlatformDataSourcePoolConfig(
                    null, MaybeSecret.NonSecret(setting("url")!!), setting("user")?.let { MaybeSecret.NonSecret(it) },
                    secrets.encryptSecretData(
                        PlatformDataSourceSecrets.dataSourceContext(name), PlaintextSecret.fromString(setting("password").orEmpty())
                    )
                )
            )
        }

    fun get(): Collection<PlatformDataSource> = dataSources

    private companion object {
        val URL_KEY = Regex("datasource\\.([^.]+)\\.url")
    }
}
