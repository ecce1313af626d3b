/*
 * Plugin task settings adding an error SQL, a batch size and an error counter flag.
 */
package com.drarara.platform.engine.domain;

public interface IRowValidatorTaskDefinition extends IPluginTaskDefinition {
    public boolean isErrorCounter();

    public Integer getBatchSize();

    public String getErrorSQL();
}
