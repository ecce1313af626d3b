package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Plugin-backed matcher. Unlike PluginEnricher and PluginValidator, it carries no retry, thread
 * pool or on-error settings.
 */
public class PluginMatcher extends AbstractMatcher {

    protected String pluginId;

    /**
     * Both lists start empty, not null. Their setters keep the caller's list rather than a copy.
     */
    protected List<PluginMatcherInput> pluginInputs = new ArrayList<>();

    protected List<PluginMatcherParam> pluginParams = new ArrayList<>();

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
     * @return the pluginInputs
     */
    public List<PluginMatcherInput> getPluginInputs() {
        return pluginInputs;
    }

    /**
     * @param pluginInputs
     *            the pluginInputs to set
     */
    public void setPluginInputs(final List<PluginMatcherInput> pluginInputs) {
        this.pluginInputs = pluginInputs;
    }

    /**
     * @return the pluginParams
     */
    public List<PluginMatcherParam> getPluginParams() {
        return pluginParams;
    }

    /**
     * @param pluginParams
     *            the pluginParams to set
     */
    public void setPluginParams(final List<PluginMatcherParam> pluginParams) {
        this.pluginParams = pluginParams;
    }

}
