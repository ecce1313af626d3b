/*
 * One task of a model job: the entity it processes and flags choosing which integration steps run,
 * such as enrichment, validation, matching and consolidation, on source or consolidated data.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IModelJobTask extends IUniquelyNamed {

	IModelJob getModelJob();

	String getName();

	IEntity getEntity();

	boolean isEnrichEnabled();

	boolean isSourceValidationEnabled();

	boolean isMatchEnabled();

	boolean isConsolidationEnabled();

	boolean isPostConsoValidationEnabled();

	boolean isSourceDataValidationEnabled();

	boolean isConsolidatedDataValidationEnabled();

	boolean isConsolidatedDataEnrichmentEnabled();

	boolean isSourceDataEnrichmentEnabled();
}
