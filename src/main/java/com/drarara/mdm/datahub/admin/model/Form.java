/*
 * Groups the parts of one form: charts, collections, containers, dashboards and fields, each held
 * inline in its own list, plus a default flag and optional description and documentation. Charts
 * and collections point back to their container through an id reference, while the form holds the
 * full objects. Every list starts empty rather than null. Each setter stores the caller's list
 * itself, so later changes to that list show through the form.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Contains all the information about a form. A form
 * encompasses a subset of the entity attributes or collections and how they
 * are displayed in the authoring application.
 */

public class Form extends ModelElementBase {
	protected boolean defaultValue = false;
	protected String description;
	protected String documentation;
	protected List<FormChart> formCharts = new ArrayList<FormChart>();
	protected List<FormCollection> formCollections = new ArrayList<FormCollection>();
	/**
	 * Typed with the abstract container, so entries can be any of its subclasses, FormContainer
	 * among them.
	 */
	protected List<AbstractFormContainer> formContainers = new ArrayList<AbstractFormContainer>();
	protected List<FormDashboard> formDashboards = new ArrayList<FormDashboard>();
	protected List<FormField> formFields = new ArrayList<FormField>();
	
	/**
	 * Java reserves the word default, so the field is named defaultValue while the JSON key stays
	 * "default"; it starts false.
	 */
	@JsonProperty("default")
	public boolean isDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
	@Nullable
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Nullable
	public String getDocumentation() {
		return documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}
	public List<FormChart> getFormCharts() {
		return formCharts;
	}
	public void setFormCharts(List<FormChart> formCharts) {
		this.formCharts = formCharts;
	}
	public List<FormCollection> getFormCollections() {
		return formCollections;
	}
	public void setFormCollections(List<FormCollection> formCollections) {
		this.formCollections = formCollections;
	}
	public List<AbstractFormContainer> getFormContainers() {
		return formContainers;
	}
	public void setFormContainers(List<AbstractFormContainer> formContainers) {
		this.formContainers = formContainers;
	}
	public List<FormDashboard> getFormDashboards() {
		return formDashboards;
	}
	public void setFormDashboards(List<FormDashboard> formDashboards) {
		this.formDashboards = formDashboards;
	}
	public List<FormField> getFormFields() {
		return formFields;
	}
	public void setFormFields(List<FormField> formFields) {
		this.formFields = formFields;
	}
}
