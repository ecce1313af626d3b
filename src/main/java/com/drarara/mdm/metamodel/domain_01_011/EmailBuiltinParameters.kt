/*
 * Four fixed constants, each naming a built-in email parameter.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class EmailBuiltinParameters {
    PARAM_B_RECIPIENT_FIRST_NAME,
    PARAM_B_RECIPIENT_LAST_NAME,
    PARAM_B_RECIPIENT_USERNAME,
    PARAM_B_SERVER_BASE_URL
}
