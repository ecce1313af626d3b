package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IModelJobTask;

/**
 * The integration of one entity in a legacy integration job: its phases in run order, each null when not run.
 */
public interface IIntegrationTask {

	IModelJobTask getModelJobTask();

	IInitPhase getInitPhase();

	IEnrichPhase getEnrichPhase();

	IValidationPhase getSourceValidationPhase();

	IIntegrationPhase getIntegrationPhase();

	IPhase getMatchPhase();

	IConsolidatePhase getConsolidatePhase();

	IValidationPhase getPostConsoValidationPhase();

	IWriteGoldPhase getWriteGoldPhase();

	IFinalPhase getFinalPhase();
}
