package com.drarara.mdm.api.rest.platform.security

import com.drarara.platform.secrets.PlaintextSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService

/**
 * The different possible data representation for a secret.
 */
sealed class SecretRepresentation {
    /** A secret to be stored internally. */
    data class InternalIn(val value: String) : SecretRepresentation()

    /**
     * A secret stored internally, but that cannot be provided HERE.
     *
     * This is only to safely return a result instead of returning potential secrets.
     */
    object InternalOut : SecretRepresentation()

    /** An external secret leveraging the secrets manager alias. */
    data class External(
        val secretsManagerAlias: String,
        val secretName: String,
        val secretProperty: String?
    ) : SecretRepresentation()

    /**
     * InternalIn is encrypted through the service under the given context. InternalOut throws, so
     * a representation built by fromSecret from an internal secret can never be converted back
     * into a Secret.
     */
    fun toSecret(secretsManagementService: SecretsManagementService, context: SecretContext): Secret {
        return when (this) {
            is InternalIn -> secretsManagementService.encryptSecretData(context,
                    PlaintextSecret.fromString(value))
            is External -> Secret.External(secretsManagerAlias, secretName, secretProperty)
            is InternalOut -> throw UnsupportedOperationException("InternalOut cannot be converted to Secret")
        }
    }

    companion object {
        @JvmStatic
        fun fromSecret(secret: Secret): SecretRepresentation {
            // Internal secrets map to InternalOut, so their stored value is never copied into the
            // representation; only External keeps its fields.
            return when (secret) {
                is Secret.Internal -> InternalOut
                is Secret.External -> External(secret.secretsManagerAlias, secret.secretName, secret.secretProperty)
            }
        }
    }
}
