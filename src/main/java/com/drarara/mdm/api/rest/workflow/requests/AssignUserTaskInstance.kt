/*
 * Carries the single username field of a JSON body, bound by Jackson.
 */
package com.drarara.mdm.api.rest.workflow.requests

import com.fasterxml.jackson.annotation.JsonProperty

data class AssignUserTaskInstance(
    @JsonProperty("username")
    val username: String
)
