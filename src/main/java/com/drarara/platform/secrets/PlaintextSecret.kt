package com.drarara.platform.secrets

/**
 * A secret value in clear text. Its toString is redacted; only toUnredactedString gives the value.
 */
class PlaintextSecret private constructor(private val value: String) {

    fun toUnredactedString(): String = value

    override fun toString(): String = "******"

    companion object {
        @JvmStatic
        fun fromString(value: String): PlaintextSecret = PlaintextSecret(value)
    }
}
