/*
 * Configures one job task as a mutable bean. It has six processing-stage flags and the entity the
 * task works on. Every flag starts true. The entity has no default, so setEntity must run before
 * the NotNull getter is relied on. Jackson writes the entity as its object id rather than as a
 * nested object.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class ModelJobTask extends ModelElementBase {
	/**
	 * All six flags default to true, so a fresh task has every stage enabled until a setter clears
	 * one.
	 */
	protected boolean consolidatedDataEnrichmentEnabled = true;
	protected boolean consolidationEnabled = true;
	protected boolean matchEnabled = true;
	protected boolean postConsoValidationEnabled = true;
	protected boolean sourceDataEnrichmentEnabled = true;
	protected boolean sourceValidationEnabled = true;
	protected Entity entity;
	public boolean isConsolidatedDataEnrichmentEnabled() {
		return this.consolidatedDataEnrichmentEnabled;
	}
	public void setConsolidatedDataEnrichmentEnabled(boolean consolidatedDataEnrichmentEnabled) {
		this.consolidatedDataEnrichmentEnabled = consolidatedDataEnrichmentEnabled;
	}
	public boolean isConsolidationEnabled() {
		return this.consolidationEnabled;
	}
	public void setConsolidationEnabled(boolean consolidationEnabled) {
		this.consolidationEnabled = consolidationEnabled;
	}
	public boolean isMatchEnabled() {
		return this.matchEnabled;
	}
	public void setMatchEnabled(boolean matchEnabled) {
		this.matchEnabled = matchEnabled;
	}
	public boolean isPostConsoValidationEnabled() {
		return this.postConsoValidationEnabled;
	}
	public void setPostConsoValidationEnabled(boolean postConsoValidationEnabled) {
		this.postConsoValidationEnabled = postConsoValidationEnabled;
	}
	public boolean isSourceDataEnrichmentEnabled() {
		return this.sourceDataEnrichmentEnabled;
	}
	public void setSourceDataEnrichmentEnabled(boolean sourceDataEnrichmentEnabled) {
		this.sourceDataEnrichmentEnabled = sourceDataEnrichmentEnabled;
	}
	public boolean isSourceValidationEnabled() {
		return this.sourceValidationEnabled;
	}
	public void setSourceValidationEnabled(boolean sourceValidationEnabled) {
		this.sourceValidationEnabled = sourceValidationEnabled;
	}
	/**
	 * With alwaysAsId, Jackson writes only the entity's id here and never the full object. That
	 * avoids repeating the entity inside every task that names it.
	 */
	@JsonIdentityReference(alwaysAsId=true)
	@NotNull
	public Entity getEntity() {
		return this.entity;
	}
	public void setEntity(@Nonnull Entity entity) {
		this.entity = entity;
	}
}
