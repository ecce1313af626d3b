/*
 * Four built-in email parameter names, covering recipient details and server base URL.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum EmailBuiltinParameters {
    PARAM_B_RECIPIENT_FIRST_NAME,
    PARAM_B_RECIPIENT_LAST_NAME,
    PARAM_B_RECIPIENT_USERNAME,
    PARAM_B_SERVER_BASE_URL;
}
