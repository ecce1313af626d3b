/*
 * Jackson-bound JSON body of the retry endpoint, carrying the step instance id.
 */
package com.drarara.mdm.api.rest.workflow.requests

import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigInteger

data class RetryWorkflowInstance(
    @JsonProperty("stepInstanceId")
    val stepInstanceId: BigInteger
)
