package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Step trigger used when an enricher is called on a step for one of it trigger types
 */
public class StepEnricherTrigger extends AbstractStepTrigger {
	protected AbstractEnricher enricher;
	
	/**
	 * Jackson writes only the enricher's identity, not the nested object. Bean validation requires
	 * it, and the setter is marked non-null.
	 */
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public AbstractEnricher getEnricher() {
		return enricher;
	}

	public void setEnricher(@Nonnull AbstractEnricher enricher) {
		this.enricher = enricher;
	}
}
