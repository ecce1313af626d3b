package com.drarara.mdm.api.rest.errors

/**
 * The provider runs once, at construction, and its result becomes the message.
 */
class RestApiResourceNotFound(provider: () -> String) : RestApiNotFoundException(provider())
