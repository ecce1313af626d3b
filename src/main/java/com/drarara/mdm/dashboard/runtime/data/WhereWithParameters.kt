/*
 * Pairs WHERE clause text with the named parameters its placeholders bind.
 */
package com.drarara.mdm.dashboard.runtime.data

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource

data class WhereWithParameters(
        val where: String,
        val parameters: MapSqlParameterSource)
