package com.drarara.mdm.runtime.model.integration;


/**
 * The phase that matches the records with a plug-in matcher.
 */
public interface IPluginMatcherPhase extends IPhase {

	IPluginTaskDefinition getTask();
}
