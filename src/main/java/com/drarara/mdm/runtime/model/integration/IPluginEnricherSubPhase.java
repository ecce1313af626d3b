package com.drarara.mdm.runtime.model.integration;


/**
 * An enrich sub-phase that runs one plug-in enricher.
 */
public interface IPluginEnricherSubPhase extends IEnrichSubPhase {

	IPluginTaskDefinition getTask();
}
