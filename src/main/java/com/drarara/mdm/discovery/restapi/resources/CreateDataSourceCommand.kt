package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.discovery.core.domain.YamlContent

/**
 * The create DataSource command.
 */
class CreateDataSourceCommand {

    /**
     * The DataSource name.
     */
    @JsonProperty("dataSourceName")
    lateinit var dataSourceName: String

    /**
     * The DataSource configuration
     */
    @JsonProperty("content")
    lateinit var content: YamlContent
}
