/*
 * Lists four built-in email parameter names, each constant prefixed with PARAM_B_.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class EmailBuiltinParameters {
    PARAM_B_RECIPIENT_FIRST_NAME,
    PARAM_B_RECIPIENT_LAST_NAME,
    PARAM_B_RECIPIENT_USERNAME,
    PARAM_B_SERVER_BASE_URL;
}
