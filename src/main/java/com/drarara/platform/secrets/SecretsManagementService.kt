package com.drarara.platform.secrets

/**
 * Encrypts secrets for storage and resolves stored secrets back to clear text, each within a
 * [SecretContext].
 */
interface SecretsManagementService {

    fun encryptSecretData(context: SecretContext, plaintext: PlaintextSecret): Secret

    /**
     * @throws IllegalArgumentException when the secret cannot be resolved in this context.
     */
    fun resolveSecretData(context: SecretContext, secret: Secret): PlaintextSecret
}
