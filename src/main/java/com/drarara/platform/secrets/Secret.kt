package com.drarara.platform.secrets

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * A secret as it is stored: either encrypted by the platform (Internal) or kept by an external
 * secrets manager (External). toString gives the stored form that fromString reads back.
 */
sealed class Secret {

    /** Data encrypted by the [SecretsManagementService], in Base64. */
    data class Internal(val encryptedData: String) : Secret() {
        override fun toString(): String = MAPPER.createObjectNode()
            .put(TYPE, INTERNAL)
            .put(VALUE, encryptedData)
            .toString()
    }

    /** A secret held by the secrets manager registered under the given alias. */
    data class External(
        val secretsManagerAlias: String,
        val secretName: String,
        val secretProperty: String?
    ) : Secret() {
        override fun toString(): String = MAPPER.createObjectNode()
            .put(TYPE, EXTERNAL)
            .put(SECRETS_MANAGER_ALIAS, secretsManagerAlias)
            .put(SECRET_NAME, secretName)
            .put(SECRET_PROPERTY, secretProperty)
            .toString()
    }

    companion object {
        internal val MAPPER = ObjectMapper()
        internal const val TYPE = "type"
        internal const val VALUE = "value"
        private const val INTERNAL = "secret-internal"
        private const val EXTERNAL = "secret-external"
        private const val SECRETS_MANAGER_ALIAS = "secretsManagerAlias"
        private const val SECRET_NAME = "secretName"
        private const val SECRET_PROPERTY = "secretProperty"

        /**
         * Reads the stored form written by toString.
         *
         * @throws IllegalArgumentException when the value is not a stored secret.
         */
        @JvmStatic
        fun fromString(value: String): Secret {
            val node = try {
                MAPPER.readTree(value) as? ObjectNode
            } catch (e: Exception) {
                null
            } ?: throw IllegalArgumentException("Not a stored secret")
            return when (node.path(TYPE).asText()) {
                INTERNAL -> Internal(node.path(VALUE).asText())
                EXTERNAL -> External(
                    node.path(SECRETS_MANAGER_ALIAS).asText(),
                    node.path(SECRET_NAME).asText(),
                    node.path(SECRET_PROPERTY).takeUnless { it.isNull || it.isMissingNode }?.asText()
                )
                else -> throw IllegalArgumentException("Not a stored secret")
            }
        }
    }
}
