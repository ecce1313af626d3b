package com.drarara.mdm.api.rest.errors

import com.drarara.platform.setup.RepositoryType

/**
 * The repository type's string form is appended to the fixed message.
 */
class RestApiUnsupportedForRepositoryType(type: RepositoryType): RestApiInternalServerErrorException("Operation not supported on this repository type: $type")
