/*
 * Carries a generated API key, serialized to JSON as generatedApiKey.
 */
package com.drarara.mdm.api.rest.platform.admin.results

import com.fasterxml.jackson.annotation.JsonProperty

data class ApiKeyResult constructor(
        @JsonProperty("generatedApiKey")
        val generatedApiKey: String
)
