package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that runs the enrichers of the entity, one sub-phase each.
 */
public interface IEnrichPhase extends IPhase {

	List<IEnrichSubPhase> getEnrichSubPhases();
}
