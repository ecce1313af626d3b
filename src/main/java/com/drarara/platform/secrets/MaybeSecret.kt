package com.drarara.platform.secrets

/**
 * A setting value that is either plain (NonSecret) or a [Secret]. toString gives the stored form:
 * the plain value itself, or the secret's stored form.
 */
sealed class MaybeSecret {

    data class NonSecret(val value: String) : MaybeSecret() {
        override fun toString(): String = value
    }

    data class ActualSecret(val value: Secret) : MaybeSecret() {
        override fun toString(): String = value.toString()
    }
}
