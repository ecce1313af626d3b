/*
 * One name and value string pair configuring a plugin.
 */
package com.drarara.platform.engine.domain;

public interface IPluginParam {
    public String getParamName();
    public String getParamValue();
}
