package com.drarara.mdm.api.rest.errors

/**
 * Takes no arguments and extends the internal-server-error type with a fixed message.
 */
class RestApiRepositoryAlreadyExists(): RestApiInternalServerErrorException("A repository already exists")
