/*
 * Names of the four built-in email parameters about recipient and server.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class EmailBuiltinParameters {

    PARAM_B_RECIPIENT_FIRST_NAME,
    PARAM_B_RECIPIENT_LAST_NAME,
    PARAM_B_RECIPIENT_USERNAME,
    PARAM_B_SERVER_BASE_URL
}
