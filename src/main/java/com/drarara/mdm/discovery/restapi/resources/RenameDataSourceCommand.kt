/*
 * Holds the requested new data source name, read from the JSON field newName.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonProperty

data class RenameDataSourceCommand(
    @JsonProperty("newName")
    val newName: String
)
