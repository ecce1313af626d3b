/*
 * Converts sensitive values between this REST representation and the platform MaybeSecret type, in
 * both directions. A plain value passes through unchanged, while an actual secret is handed to
 * SecretRepresentation, which encrypts it or maps its external alias.
 */
package com.drarara.mdm.api.rest.platform.security

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService

/**
 * Represents all the possible variations in order to define a sensitive data
 * that could either be secret, not secret or external.
 */
sealed class MaybeSecretRepresentation {
    /** Not a secret. */
    data class NonSecret(val value: String) : MaybeSecretRepresentation()

    /** A secret. */
    data class ActualSecret(val secret: SecretRepresentation) : MaybeSecretRepresentation() {

        companion object {
            /**
             * Gives the same result as fromMaybeSecret on a MaybeSecret.ActualSecret that wraps
             * this secret.
             */
            fun fromSecret(secret: Secret): ActualSecret {
                return ActualSecret(SecretRepresentation.fromSecret(secret))
            }
        }
    }

    /**
     * A NonSecret never uses the service or context. An ActualSecret may call the service to
     * encrypt its value, and throws UnsupportedOperationException when it holds InternalOut.
     */
    fun toMaybeSecret(secretsManagementService: SecretsManagementService, context: SecretContext): MaybeSecret {
        return when (this) {
            is ActualSecret -> MaybeSecret.ActualSecret(secret.toSecret(secretsManagementService, context))
            is NonSecret -> MaybeSecret.NonSecret(value)
        }
    }

    companion object {
        @JvmStatic
        fun fromMaybeSecret(maybeSecret: MaybeSecret): MaybeSecretRepresentation {
            // Reading back never exposes the data of an internal secret, which becomes
            // InternalOut. External secrets keep their alias, name and property.
            return when (maybeSecret) {
                is MaybeSecret.NonSecret -> NonSecret(maybeSecret.value)
                is MaybeSecret.ActualSecret -> ActualSecret(SecretRepresentation.fromSecret(maybeSecret.value))
            }
        }
    }
}
