/*
 * Encryption puts a random 12-byte IV in front of the ciphertext and Base64-encodes the whole, and
 * resolution splits the decoded bytes back at that length. Because the usage string is fed in as
 * associated data, a secret decrypts only under the same usage and the same master key. Any
 * mismatch or altered byte fails the tag check, which surfaces as IllegalArgumentException.
 */
package com.drarara.platform.secrets

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts internal secrets with AES-GCM under a key derived from the platform's master key; the
 * context's usage is bound as associated data. External secrets need a secrets manager, which this
 * service does not reach.
 */
class DefaultSecretsManagementService(masterKey: String) : SecretsManagementService {

    /**
     * SHA-256 always yields 32 bytes, so a master key string of any length gives an AES-256 key.
     */
    private val key = SecretKeySpec(
        MessageDigest.getInstance("SHA-256").digest(masterKey.toByteArray(StandardCharsets.UTF_8)), "AES"
    )
    private val random = SecureRandom()

    override fun encryptSecretData(context: SecretContext, plaintext: PlaintextSecret): Secret {
        // A fresh IV on every call, since GCM must not reuse an IV under the same key.
        val iv = ByteArray(IV_LENGTH).also(random::nextBytes)
        val cipher = cipher(Cipher.ENCRYPT_MODE, context, iv)
        val encrypted = cipher.doFinal(plaintext.toUnredactedString().toByteArray(StandardCharsets.UTF_8))
        return Secret.Internal(Base64.getEncoder().encodeToString(iv + encrypted))
    }

    override fun resolveSecretData(context: SecretContext, secret: Secret): PlaintextSecret = when (secret) {
        is Secret.Internal -> {
            val data = Base64.getDecoder().decode(secret.encryptedData)
            val cipher = cipher(Cipher.DECRYPT_MODE, context, data.copyOfRange(0, IV_LENGTH))
            val clear = try {
                cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH)
            } catch (e: Exception) {
                throw IllegalArgumentException("The secret cannot be resolved in context ${context.usage}", e)
            }
            PlaintextSecret.fromString(String(clear, StandardCharsets.UTF_8))
        }
        is Secret.External -> throw UnsupportedOperationException(
            "No secrets manager is configured for alias ${secret.secretsManagerAlias}"
        )
    }

    private fun cipher(mode: Int, context: SecretContext, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/GCM/NoPadding").apply {
            // A 128-bit tag, so the ciphertext is 16 bytes longer than the UTF-8 plaintext.
            init(mode, key, GCMParameterSpec(128, iv))
            // The associated data must be supplied after init and before doFinal.
            updateAAD(context.usage.toByteArray(StandardCharsets.UTF_8))
        }

    private companion object {
        const val IV_LENGTH = 12
    }
}
