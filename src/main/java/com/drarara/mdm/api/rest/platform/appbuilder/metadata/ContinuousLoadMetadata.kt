/*
 * Immutable, Jackson-bound settings for a continuous load job; it implements NamedMetadata so
 * callers can read the name or get a renamed copy.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.api.rest.platform.NamedMetadata

data class ContinuousLoadMetadata(
        @JsonProperty("name") val name : String,
        @JsonProperty("description") val description: String?,
        @JsonProperty("active") val active: Boolean,
        @JsonProperty("programName") val programName: String,
        @JsonProperty("onSubmitJob") val onSubmitJob: String,
        @JsonProperty("submitInterval") val submitInterval: Long,
        @JsonProperty("submitAs") val submitAs: String,
        @JsonProperty("loadId") val loadId: Long?
) : NamedMetadata {
    /**
     * Returns a copy with only the name replaced and leaves this instance unchanged.
     */
    override fun withName(name: String) = copy(name = name)

    override fun name() = name
}
