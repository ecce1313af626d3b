/*
 * Binds the $offset and $limit query parameters to a page window, defaulting to 0 and 50 when
 * omitted.
 */
package com.drarara.mdm.api.rest.workflow

import jakarta.ws.rs.DefaultValue
import jakarta.ws.rs.QueryParam

data class PageInfo(
    @field:QueryParam(OFFSET_PARAM) @field:DefaultValue("0")
    val offset: Long = 0,
    @field:QueryParam(LIMIT_PARAM) @field:DefaultValue("50")
    val limit: Int = 50
) {
    companion object {
        const val OFFSET_PARAM = "\$offset"
        const val LIMIT_PARAM = "\$limit"
    }
}
