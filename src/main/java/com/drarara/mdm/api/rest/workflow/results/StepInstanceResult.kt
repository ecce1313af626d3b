/*
 * Describes one step instance of a workflow run as Jackson-mapped JSON, covering its timing, kill
 * state, error, transition taken and data set references. The shape is recursive: a step holds
 * branch instances, and each branch may hold its own step instances, so nested branching is
 * returned as a tree.
 */
package com.drarara.mdm.api.rest.workflow.results

import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigInteger
import java.util.Date

/**
 * Constructor callers may omit only the null-defaulted fields; killed, both data set values and
 * branchInstances must always be given, and branchInstances cannot be null.
 */
data class StepInstanceResult(

        @JsonProperty("stepInstanceId")
        val stepInstanceId: BigInteger,

        @JsonProperty("stepName")
        val stepName: String,

        @JsonProperty("stepLabel")
        val stepLabel: String,

        @JsonProperty("stepType")
        val stepType: String,

        @JsonProperty("sequenceCounter")
        val sequenceCounter: Int,

        @JsonProperty("startDate")
        val startDate: Date? = null,

        @JsonProperty("endDate")
        val endDate: Date? = null,

        @JsonProperty("killed")
        val killed: Boolean,

        @JsonProperty("error")
        val error: ErrorResult? = null,

        @JsonProperty("transitionName")
        val transitionName: String? = null,

        @JsonProperty("transitionLabel")
        val transitionLabel: String? = null,

        @JsonProperty("latestSubmitPoint")
        val latestSubmitPoint: Long? = null,

        @JsonProperty("previousDataSet")
        val previousDataSet: Long,

        @JsonProperty("currentDataSet")
        val currentDataSet: Long,

        @JsonProperty("branchInstances")
        val branchInstances: List<BranchInstanceResult>

) {
    /**
     * Both strings are required, so an error carries a type and a message or the step's error
     * stays null.
     */
    data class ErrorResult(

            @JsonProperty("errorType")
            val errorType: String,

            @JsonProperty("errorMessage")
            val errorMessage: String

    )

    /**
     * Unlike branchInstances on a step, stepInstances may be null, so readers must handle null
     * separately from an empty list.
     */
    data class BranchInstanceResult(

            @JsonProperty("branchName")
            val branchName: String,

            @JsonProperty("branchLabel")
            val branchLabel: String,

            @JsonProperty("endDate")
            val endDate: Date? = null,

            @JsonProperty("stepInstances")
            val stepInstances: List<StepInstanceResult>? = null

    )
}
