package com.drarara.platform.idm.core.secrets

import com.drarara.platform.secrets.SecretContext

/**
 * The secret context of the identity management's configuration: the credentials of the identity
 * providers and of the role lookup data source.
 */
object IdmSecrets {

    private const val USAGE = "idm"

    @JvmStatic
    fun defaultContext(): SecretContext = SecretContext(USAGE)
}
