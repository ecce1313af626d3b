package com.drarara.mdm.api.rest.platform.dashboardbuilder.metadata

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.api.rest.platform.NamedMetadata

/**
 * Metadata of a dashboard application, identified by its name.
 */
data class DashboardAppMetadata(@param:JsonProperty(value = "name") val name: String) : NamedMetadata {
    /**
     * Returns a copy carrying the new name and leaves this instance unchanged.
     */
    override fun withName(name: String) = copy(name = name)

    override fun name(): String = name
}
