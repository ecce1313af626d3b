/*
 * Forbidden REST error with a fixed message about integration-service access.
 */
package com.drarara.mdm.api.rest.errors

class RestApiDataIntegrationUnauthorized :
    RestApiForbiddenException("Permission denied: access to integration service must be granted in Model Privileges")
