package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Plugin-backed row check. It shares the retry, on-error and thread pool settings of
 * PluginEnricher but has no batch sizes or cache.
 */
public class PluginValidator extends AbstractRowCheckConstraint {

    /**
     * Defaults to zero retries. It is a plain int, so it is never null.
     */
    protected int numberOfRetry = 0;

    /**
     * Defaults to FAIL_JOB, matching PluginEnricher.
     */
    protected PluginOnErrorBehavior onErrorBehavior = PluginOnErrorBehavior.FAIL_JOB;

    protected String pluginId;

    /**
     * Defaults to a single thread.
     */
    protected int threadPoolSize = 1;

    /**
     * Both lists start empty, not null. Their setters keep the caller's list rather than a copy,
     * so changes made through either reference are shared.
     */
    protected List<PluginValidatorInput> pluginInputs = new ArrayList<>();

    protected List<PluginValidatorParam> pluginParams = new ArrayList<>();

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
     * @return the pluginInputs
     */
    public List<PluginValidatorInput> getPluginInputs() {
        return pluginInputs;
    }

    /**
     * @param pluginInputs
     *            the pluginInputs to set
     */
    public void setPluginInputs(final List<PluginValidatorInput> pluginInputs) {
        this.pluginInputs = pluginInputs;
    }

    /**
     * @return the pluginParams
     */
    public List<PluginValidatorParam> getPluginParams() {
        return pluginParams;
    }

    /**
     * @param pluginParams
     *            the pluginParams to set
     */
    public void setPluginParams(final List<PluginValidatorParam> pluginParams) {
        this.pluginParams = pluginParams;
    }

}
