package com.drarara.platform.secrets

/**
 * The usage a secret is stored for. A secret encrypted in one context resolves only in that same
 * context.
 */
data class SecretContext(val usage: String)
