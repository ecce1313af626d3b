package com.drarara.platform.idm.service.admin

import com.drarara.platform.idm.core.config.ProvidersConfiguration
import com.drarara.platform.idm.service.admin.command.ProvisionProvidersConfigurationCommand

/**
 * Reads and replaces the sign-in configuration: identity providers, role lookup and login page.
 */
interface ProvidersConfigurationApplicationService {

    fun providersConfiguration(): ProvidersConfiguration

    fun provisionProvidersConfiguration(command: ProvisionProvidersConfigurationCommand)
}
