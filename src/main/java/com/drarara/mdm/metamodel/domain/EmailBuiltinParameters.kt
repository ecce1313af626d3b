/*
 * Names four built-in email parameters: recipient first name, last name, username and server base
 * URL.
 */
package com.drarara.mdm.metamodel.domain

enum class EmailBuiltinParameters {
    PARAM_B_RECIPIENT_FIRST_NAME, PARAM_B_RECIPIENT_LAST_NAME, PARAM_B_RECIPIENT_USERNAME, PARAM_B_SERVER_BASE_URL
}
