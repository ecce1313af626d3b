/*
 * Configures a step that shows a form. It holds the section or tab it displays, the enrichers and
 * validations attached to it, reference field settings, and a flag for master value picking. The
 * section and tab are written to JSON as ids and may be null. The three lists start empty and are
 * returned live, so callers edit them in place.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class FormStep extends AbstractStep {

	/**
	 * Off unless set; a primitive, so it cannot be null.
	 */
	protected boolean enableMasterValuePicking = false;

	protected FormSection2 formSection;

	/**
	 * Each entry wraps one enricher with its own triggers for form open, data change and button
	 * click.
	 */
	protected List<FormStepEnricher> formStepEnrichers = new ArrayList<>();

	protected List<FormStepValidation> formStepValidations = new ArrayList<>();

	protected FormTab formTab;

	protected List<ReferenceFormFieldConfig> referenceFormFieldConfigs = new ArrayList<>();

	public boolean isEnableMasterValuePicking() {
		return this.enableMasterValuePicking;
	}
	public void setEnableMasterValuePicking(boolean enableMasterValuePicking) {
		this.enableMasterValuePicking = enableMasterValuePicking;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public FormSection2 getFormSection() {
		return this.formSection;
	}
	public void setFormSection(FormSection2 formSection) {
		this.formSection = formSection;
	}

	public List<FormStepEnricher> getFormStepEnrichers() {
		return this.formStepEnrichers;
	}
	public void setFormStepEnrichers(List<FormStepEnricher> formStepEnrichers) {
		this.formStepEnrichers = formStepEnrichers;
	}

	public List<FormStepValidation> getFormStepValidations() {
		return this.formStepValidations;
	}
	public void setFormStepValidations(List<FormStepValidation> formStepValidations) {
		this.formStepValidations = formStepValidations;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public FormTab getFormTab() {
		return this.formTab;
	}
	public void setFormTab(FormTab formTab) {
		this.formTab = formTab;
	}

	public List<ReferenceFormFieldConfig> getReferenceFormFieldConfigs() {
		return this.referenceFormFieldConfigs;
	}
	public void setReferenceFormFieldConfigs(List<ReferenceFormFieldConfig> referenceFormFieldConfigs) {
		this.referenceFormFieldConfigs = referenceFormFieldConfigs;
	}

}
