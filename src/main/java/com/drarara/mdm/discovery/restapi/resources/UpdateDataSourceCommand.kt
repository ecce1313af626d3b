/*
 * Request body that pairs YAML content, read from the JSON field content, with the revision read
 * from the field revisionId.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.discovery.core.domain.RevisionId
import com.drarara.mdm.discovery.core.domain.YamlContent

data class UpdateDataSourceCommand(
    @JsonProperty("content")
    val yamlContent : YamlContent,

    @JsonProperty("revisionId")
    val revisionId: RevisionId
)
