/*
 * Bad-request error stating that the named parameter is required.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMissingParameter(paramName: String) : RestApiBadRequestException("Parameter $paramName is required")
