/*
 * Maps repository variable value providers to and from their REST metadata, using
 * AbstractRootResourceManager with VariableValueProvider as the repository type. Reading copies
 * the descriptive fields and plugin ID and turns the provider configuration into a properties
 * representation. Writing copies those fields back into an existing provider. It then rebuilds the
 * configuration through the secrets management service, using a secret context chosen by plugin
 * ID.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.google.common.base.Preconditions
import com.drarara.mdm.api.rest.platform.admin.metadata.VariableProviderPropertiesRepresentation
import com.drarara.mdm.api.rest.platform.admin.metadata.VariableValueProviderMetadata
import com.drarara.platform.repository.domain.repository.VariableValueProvider
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import com.drarara.semql.variableprovider.VariableProviderSecretContextFactory

class VariableValueProviderManager(mdaProvider: IRepositoryConfiguredMDAProvider,
                                   private val secretsManagementService: SecretsManagementService)
    : AbstractRootResourceManager<VariableValueProviderMetadata, VariableValueProvider>(mdaProvider, VariableValueProvider::class.java) {

    /**
     * Guava's checkNotNull throws NullPointerException on a null provider before any field is
     * read.
     */
    override fun fromMdaObject(variableValueProvider: VariableValueProvider): VariableValueProviderMetadata {
        Preconditions.checkNotNull(variableValueProvider)

        return VariableValueProviderMetadata.builder()
                .name(variableValueProvider.name)
                .label(variableValueProvider.label)
                .description(variableValueProvider.description)
                .pluginId(variableValueProvider.providerPluginID)
                .pluginProperties(VariableProviderPropertiesRepresentation
                        .fromVariableProviderConfiguration(variableValueProvider.variableProviderConfig))
                .build()

    }

    /**
     * Updates the given provider in place rather than creating one. Both arguments must be
     * non-null.
     */
    override fun toMdaObject(variableProviderMetadata: VariableValueProviderMetadata, variableValueProvider: VariableValueProvider) {
        Preconditions.checkNotNull(variableProviderMetadata)
        Preconditions.checkNotNull(variableValueProvider)

        variableValueProvider.name = variableProviderMetadata.name()
        variableValueProvider.label = variableProviderMetadata.label()
        variableValueProvider.description = variableProviderMetadata.description()
        variableValueProvider.providerPluginID = variableProviderMetadata.pluginId()


        val representation = variableProviderMetadata.pluginProperties()
        // The secret context is looked up from the plugin ID in the submitted metadata, the same
        // value just written to the provider.
        val secretContext: SecretContext = VariableProviderSecretContextFactory.getSecretContext(variableProviderMetadata.pluginId())
        // Conversion also receives the metadata's legacy configuration along with the secrets
        // service and context.
        variableValueProvider.variableProviderConfig =
                representation.toVariableProviderConfiguration(secretsManagementService, secretContext, variableProviderMetadata.legacyConfiguration())
    }

}
