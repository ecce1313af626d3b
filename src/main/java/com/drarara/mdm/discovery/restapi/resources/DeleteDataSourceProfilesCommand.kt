/*
 * Request payload holding a list of table names, bound from the JSON field tables.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonProperty

data class DeleteDataSourceProfilesCommand(
    @JsonProperty("tables")
    val tables: List<String>
)
