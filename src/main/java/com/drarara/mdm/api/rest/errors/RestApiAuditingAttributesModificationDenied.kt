/*
 * Forbidden REST error with a fixed message about setting auditing attributes.
 */
package com.drarara.mdm.api.rest.errors

class RestApiAuditingAttributesModificationDenied :
    RestApiForbiddenException("Permission denied: setting auditing attributes requires special grant in Model Privileges")
