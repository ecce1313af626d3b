/*
 * Rejects renaming with a bad request; the message shows both names separated by a slash.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMetadataRenamingNotSupported(name: String, nameInPayload: String?)
    : RestApiBadRequestException("Resource renaming not supported ($name/$nameInPayload)")
