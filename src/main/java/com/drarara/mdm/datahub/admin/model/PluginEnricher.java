package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Configuration of a plugin-backed enricher. Every field except pluginId and enricherCache starts
 * with a default, and the getters return these defaults until a setter or deserialization replaces
 * them.
 */
public class PluginEnricher extends AbstractEnricher {

    /**
     * Boxed Integer, unlike the other sizes, so it can be set to null and the getter then returns
     * null. It defaults to 1000.
     */
    protected Integer batchUpdateSize = 1000;

    /**
     * Defaults to zero retries. It is a plain int, so it is never null.
     */
    protected int numberOfRetry = 0;

    /**
     * Defaults to FAIL_JOB, so an error stops the job unless this is changed.
     */
    protected PluginOnErrorBehavior onErrorBehavior = PluginOnErrorBehavior.FAIL_JOB;

    protected String pluginId;

    /**
     * Both sizes default to 1.
     */
    protected int processingBatchSize = 1;

    protected int threadPoolSize = 1;

    /**
     * Optional. The getter serializes it as its object id, not as a nested object, so the cache
     * itself must be serialized elsewhere in the same document.
     */
    protected EnricherCache enricherCache;

    /**
     * The three lists start empty, not null. Their setters store the list passed in, not a copy,
     * so later changes to that list show here.
     */
    protected List<PluginEnricherInput> pluginInputs = new ArrayList<>();

    protected List<PluginEnricherOutput> pluginOutputs = new ArrayList<>();

    protected List<PluginEnricherParam> pluginParams = new ArrayList<>();

    /**
     * @return the batchUpdateSize
     */
    public Integer getBatchUpdateSize() {
        return batchUpdateSize;
    }

    /**
     * @param batchUpdateSize
     *            the batchUpdateSize to set
     */
    public void setBatchUpdateSize(final Integer batchUpdateSize) {
        this.batchUpdateSize = batchUpdateSize;
    }

    /**
     * @return the numberOfRetry
     */
    public int getNumberOfRetry() {
        return numberOfRetry;
    }

    /**
     * @param numberOfRetry
     *            the numberOfRetry to set
     */
    public void setNumberOfRetry(final int numberOfRetry) {
        this.numberOfRetry = numberOfRetry;
    }

    /**
     * @return the onErrorBehavior
     */
    @NotNull
    public PluginOnErrorBehavior getOnErrorBehavior() {
        return onErrorBehavior;
    }

    /**
     * @param onErrorBehavior
     *            the onErrorBehavior to set
     */
    public void setOnErrorBehavior(@Nonnull final PluginOnErrorBehavior onErrorBehavior) {
        this.onErrorBehavior = onErrorBehavior;
    }

    /**
     * @return the pluginId
     */
    @NotNull
    public String getPluginId() {
        return pluginId;
    }

    /**
     * @param pluginId
     *            the pluginId to set
     */
    public void setPluginId(@Nonnull final String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * @return the processingBatchSize
     */
    public int getProcessingBatchSize() {
        return processingBatchSize;
    }

    /**
     * @param processingBatchSize
     *            the processingBatchSize to set
     */
    public void setProcessingBatchSize(final int processingBatchSize) {
        this.processingBatchSize = processingBatchSize;
    }

    /**
     * @return the threadPoolSize
     */
    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    /**
     * @param threadPoolSize
     *            the threadPoolSize to set
     */
    public void setThreadPoolSize(final int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    /**
     * @return the enricherCache
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public EnricherCache getEnricherCache() {
        return enricherCache;
    }

    /**
     * @param enricherCache
     *            the enricherCache to set
     */
    public void setEnricherCache(final EnricherCache enricherCache) {
        this.enricherCache = enricherCache;
    }

    /**
     * @return the pluginInputs
     */
    public List<PluginEnricherInput> getPluginInputs() {
        return pluginInputs;
    }

    /**
     * @param pluginInputs
     *            the pluginInputs to set
     */
    public void setPluginInputs(final List<PluginEnricherInput> pluginInputs) {
        this.pluginInputs = pluginInputs;
    }

    /**
     * @return the pluginOutputs
     */
    public List<PluginEnricherOutput> getPluginOutputs() {
        return pluginOutputs;
    }

    /**
     * @param pluginOutputs
     *            the pluginOutputs to set
     */
    public void setPluginOutputs(final List<PluginEnricherOutput> pluginOutputs) {
        this.pluginOutputs = pluginOutputs;
    }

    /**
     * @return the pluginParams
     */
    public List<PluginEnricherParam> getPluginParams() {
        return pluginParams;
    }

    /**
     * @param pluginParams
     *            the pluginParams to set
     */
    public void setPluginParams(final List<PluginEnricherParam> pluginParams) {
        this.pluginParams = pluginParams;
    }

}
