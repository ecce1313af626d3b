package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * An enrich sub-phase that runs one SemQL enricher.
 */
public interface ISemQLEnricherSubPhase extends IEnrichSubPhase {

	List<IDBTaskDefinition> getTasks();
}
