/*
 * Adds the optional load filtering query parameters to the path parameters of
 * `DataIntegrationContext`. JAX-RS fills each field from a `$`-prefixed query parameter. A
 * parameter the client omits stays null, and unlike the parent's getters, these getters return
 * null without checking. The load count endpoint reads every value here to build its load query
 * filter.
 */
package com.drarara.mdm.api.rest.data.integration;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.LoadStatus;

import jakarta.ws.rs.QueryParam;

public class DataIntegrationQueryContext extends DataIntegrationContext {

    /**
     * Query parameter names a client must send, including the leading `$`.
     */
    private static final String BATCH_ID = "$batchId";
    private static final String LOAD_STATUS = "$loadStatus";
    private static final String JOB_NAME_PATTERN = "$jobNamePattern";
    private static final String QUEUE_NAME_PATTERN = "$queueNamePattern";
    private static final String PROGRAM_NAME_PATTERN = "$programNamePattern";
    private static final String LOAD_DESCRIPTION_PATTERN = "$loadDescriptionPattern";
    private static final String LOAD_CREATOR = "$loadCreator";
    private static final String BATCH_SUBMITTER = "$batchSubmitter";

    /**
     * JAX-RS converts the text to `BatchId`. Under the JAX-RS rules, a conversion failure for a
     * query parameter yields 404, not 400.
     */
    @QueryParam(BATCH_ID)
    private BatchId batchId;

    /**
     * Converted from the query text by JAX-RS, like `batchId`.
     */
    @QueryParam(LOAD_STATUS)
    private LoadStatus loadStatus;

    /**
     * The pattern fields are passed through unchanged; how a pattern is matched is up to the load
     * query filter.
     */
    @QueryParam(JOB_NAME_PATTERN)
    private String jobNamePattern;

    @QueryParam(QUEUE_NAME_PATTERN)
    private String queueNamePattern;

    @QueryParam(PROGRAM_NAME_PATTERN)
    private String programNamePattern;

    @QueryParam(LOAD_DESCRIPTION_PATTERN)
    private String loadDescriptionPattern;

    /**
     * Unlike the fields above, this and `batchSubmitter` are plain values rather than patterns, as
     * the filter builder's method names show.
     */
    @QueryParam(LOAD_CREATOR)
    private String loadCreator;

    @QueryParam(BATCH_SUBMITTER)
    private String batchSubmitter;

    /**
     * Nullable; null means the client sent no `$batchId` parameter.
     */
    public BatchId getBatchId() {
        return batchId;
    }

    public void setBatchId(BatchId batchId) {
        this.batchId = batchId;
    }

    /**
     * Nullable; null means no status filter was requested.
     */
    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getJobNamePattern() {
        return jobNamePattern;
    }

    public void setJobNamePattern(String jobNamePattern) {
        this.jobNamePattern = jobNamePattern;
    }

    public String getQueueNamePattern() {
        return queueNamePattern;
    }

    public void setQueueNamePattern(String queueNamePattern) {
        this.queueNamePattern = queueNamePattern;
    }

    public String getProgramNamePattern() {
        return programNamePattern;
    }

    public void setProgramNamePattern(String programNamePattern) {
        this.programNamePattern = programNamePattern;
    }

    public String getLoadDescriptionPattern() {
        return loadDescriptionPattern;
    }

    public void setLoadDescriptionPattern(String loadDescriptionPattern) {
        this.loadDescriptionPattern = loadDescriptionPattern;
    }

    public String getLoadCreator() {
        return loadCreator;
    }

    public void setLoadCreator(String loadCreator) {
        this.loadCreator = loadCreator;
    }

    public String getBatchSubmitter() {
        return batchSubmitter;
    }

    public void setBatchSubmitter(String batchSubmitter) {
        this.batchSubmitter = batchSubmitter;
    }
}
