package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class PluginEnricherOutput {

    protected String attributeName;

    protected String outputName;

    /**
     * @return the attributeName
     */
    @NotNull
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * @param attributeName
     *            the attributeName to set
     */
    public void setAttributeName(@Nonnull final String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * @return the outputName
     */
    @NotNull
    public String getOutputName() {
        return outputName;
    }

    /**
     * @param outputName
     *            the outputName to set
     */
    public void setOutputName(@Nonnull final String outputName) {
        this.outputName = outputName;
    }

}
