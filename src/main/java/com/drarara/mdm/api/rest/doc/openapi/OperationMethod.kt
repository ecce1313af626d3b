package com.drarara.mdm.api.rest.doc.openapi

/**
 * Documented methods used by the paths and schemas resources.
 */
enum class OperationMethod {
    /**
     * Lowercase constants make name() yield lowercase method strings such as "get".
     */
    get,
    post
}
