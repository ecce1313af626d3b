package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginValidator;

/**
 * A plug-in task that runs a validator and writes the errors it finds with an insert statement.
 */
public interface IPluginValidatorTaskDefinition extends IPluginTaskDefinition {

	IPluginValidator getPluginValidator();

	String getErrorSQL();

	boolean isErrorCounter();
}
