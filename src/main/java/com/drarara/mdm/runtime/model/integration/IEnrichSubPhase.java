package com.drarara.mdm.runtime.model.integration;


/**
 * One enricher of an enrich phase.
 */
public interface IEnrichSubPhase extends IPhase {
}
