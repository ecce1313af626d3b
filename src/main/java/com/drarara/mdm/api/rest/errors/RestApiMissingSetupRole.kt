/*
 * Forbidden-request error with a fixed message naming the required setup role.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMissingSetupRole() : RestApiForbiddenException("User must have role DRARARA_SETUP")
