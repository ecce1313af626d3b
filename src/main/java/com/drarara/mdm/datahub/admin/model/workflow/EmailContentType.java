/*
 * Email body format for Automation's contentType field; both values are HTML variants.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum EmailContentType {
    HTML_PREFORMATTED,
    HTML_RAW;
}
