/*
 * Adds to a validation configuration the two moments it runs on a form step, data change and form
 * open, both off by default. Unlike FormStepEnricher, it has no button-click trigger.
 */
package com.drarara.mdm.datahub.admin.model;

public class FormStepValidation extends AbstractValidationConfiguration {

	protected boolean executedOnDataChange = false;
	protected boolean executedOnFormOpen = false;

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

}
