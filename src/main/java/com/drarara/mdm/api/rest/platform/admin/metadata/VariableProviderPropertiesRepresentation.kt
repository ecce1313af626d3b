/*
 * Carries a variable provider's properties as a name-to-value map for the REST layer and converts
 * that map to and from VariableProviderConfiguration. Converting in, Secret and MaybeSecret values
 * become their representation types. Converting out, those representations are turned back into
 * secrets through the secrets service and the secret context, and an optional legacy configuration
 * string is added. Every map is checked at construction, so both directions fail early on a value
 * type outside the allowed set.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import com.drarara.semql.variableprovider.VariableProviderConfiguration
import kotlin.reflect.KClass

public data class VariableProviderPropertiesRepresentation(
        val properties: Map<String, Any> = emptyMap()
) {

    /**
     * Rejects the whole map with IllegalArgumentException at the first value whose type is not
     * allowed. For example, a Long 5L fails because Int is the only numeric class in the set.
     */
    init {
        properties.forEach { (prop, v) ->
            require(v.isSupportedType()) { "Type of value for property $prop is not allowed: ${v.javaClass}. Expected types are $SUPPORTED_TYPES" }
        }
    }

    public companion object {

        /**
         * isInstance matching means a subclass of a listed class is also accepted.
         */
        private val SUPPORTED_TYPES: Set<KClass<out Any>> =
                setOf(
                        String::class,
                        Int::class,
                        Boolean::class,
                        SecretRepresentation::class,
                        MaybeSecretRepresentation::class
                )

        public fun fromVariableProviderConfiguration(
                variableProviderConfiguration: VariableProviderConfiguration
        ): VariableProviderPropertiesRepresentation {
            // Values other than Secret and MaybeSecret pass through unchanged, so the init check
            // throws if the configuration holds any other unlisted type, such as a Long.
            return VariableProviderPropertiesRepresentation(
                    variableProviderConfiguration.properties.mapValues { (_, v) ->
                        when (v) {
                            is Secret -> SecretRepresentation.fromSecret(v)
                            is MaybeSecret -> MaybeSecretRepresentation.fromMaybeSecret(v)
                            else -> v
                        }
                    }
            )
        }

        private fun Any.isSupportedType(): Boolean {
            return SUPPORTED_TYPES.any { it.isInstance(this) }
        }
    }

    public fun toVariableProviderConfiguration(
            secretsService: SecretsManagementService,
            secretContext: SecretContext,
            legacyConfiguration: String?
    ): VariableProviderConfiguration {
        // Reverses fromVariableProviderConfiguration: plain String, Int and Boolean values are
        // kept as they are.
        val properties =
                properties.mapValues { (_, v) ->
                    when (v) {
                        is SecretRepresentation -> v.toSecret(secretsService, secretContext)
                        is MaybeSecretRepresentation ->
                                v.toMaybeSecret(secretsService, secretContext)
                        else -> v
                    }
                }
        val finalProperties =
                if (legacyConfiguration != null) {
                    // With map addition, the legacy entry replaces any existing property named
                    // "legacy.config".
                    properties + mapOf("legacy.config" to legacyConfiguration)
                } else {
                    properties
                }
        return VariableProviderConfiguration.fromProperties(finalProperties)
    }
}
