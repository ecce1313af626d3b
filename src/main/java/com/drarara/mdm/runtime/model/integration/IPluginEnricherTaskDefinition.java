package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginEnricher;

/**
 * A plug-in task that runs an enricher and writes its outputs with an update statement.
 */
public interface IPluginEnricherTaskDefinition extends IPluginTaskDefinition {

	IPluginEnricher getPluginEnricher();

	String getOutputUpdateSQL();

	boolean isUpdateCounter();
}
