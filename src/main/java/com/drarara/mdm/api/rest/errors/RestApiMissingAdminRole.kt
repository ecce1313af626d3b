/*
 * Forbidden error whose fixed message requires the DRARARA_ADMIN role.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMissingAdminRole : RestApiForbiddenException("User must have role DRARARA_ADMIN")
