package com.drarara.mdm.runtime.model.integration;


/**
 * A validation sub-phase that runs one plug-in validator.
 */
public interface IPluginValidationSubPhase extends IPhase {

	IPluginTaskDefinition getTask();
}
