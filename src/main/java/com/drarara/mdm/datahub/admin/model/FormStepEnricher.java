/*
 * Binds one enricher to a form step with three independent triggers: button click, data change and
 * form open. All three start false, so a new binding fires on none of them until a trigger is set.
 * The enricher is declared required by its @NotNull getter and is written to JSON as its id.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class FormStepEnricher {

	protected boolean executedOnButtonClick = false;
	protected boolean executedOnDataChange = false;
	protected boolean executedOnFormOpen = false;

	protected AbstractEnricher enricher;

	public boolean isExecutedOnButtonClick() {
		return this.executedOnButtonClick;
	}
	public void setExecutedOnButtonClick(boolean executedOnButtonClick) {
		this.executedOnButtonClick = executedOnButtonClick;
	}

	public boolean isExecutedOnDataChange() {
		return this.executedOnDataChange;
	}
	public void setExecutedOnDataChange(boolean executedOnDataChange) {
		this.executedOnDataChange = executedOnDataChange;
	}

	public boolean isExecutedOnFormOpen() {
		return this.executedOnFormOpen;
	}
	public void setExecutedOnFormOpen(boolean executedOnFormOpen) {
		this.executedOnFormOpen = executedOnFormOpen;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public AbstractEnricher getEnricher() {
		return this.enricher;
	}
	public void setEnricher(@Nonnull AbstractEnricher enricher) {
		this.enricher = enricher;
	}

}
