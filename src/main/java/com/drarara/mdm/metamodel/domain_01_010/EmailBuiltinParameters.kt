/*
 * Lists four built-in email parameter names, each carrying the PARAM_B_ prefix.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class EmailBuiltinParameters { PARAM_B_RECIPIENT_FIRST_NAME, PARAM_B_RECIPIENT_LAST_NAME, PARAM_B_RECIPIENT_USERNAME, PARAM_B_SERVER_BASE_URL }
