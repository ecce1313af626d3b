package com.drarara.mdm.api.rest.doc.openapi

/**
 * Possible parameter locations.
 */
enum class ParameterLocation {
    /**
     * Lowercase constants make name() yield lowercase location strings such as "query".
     */
    path,
    query,
    header,
    body
}
