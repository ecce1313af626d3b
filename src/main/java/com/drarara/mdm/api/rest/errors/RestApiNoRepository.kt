/*
 * Service-unavailable error with a fixed message saying no repository is set up.
 */
package com.drarara.mdm.api.rest.errors

class RestApiNoRepository() : RestApiServiceUnavailableException("No repository has been set up")
