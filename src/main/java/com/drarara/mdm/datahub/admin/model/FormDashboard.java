/*
 * Holds the settings of a dashboard placed inside a form container: which dashboard and
 * application it shows, its height, relative width and position, the tab it belongs to, a
 * visibility string with its interpreter, and its parameters. It is a plain bean. Every getter
 * returns the stored field and every setter overwrites it without checks. So @NotNull on getters
 * is enforced only when Bean Validation runs over the object, and @Nonnull on setters is only a
 * hint to analysis tools. The link to the parent container is written to JSON as an id.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FormDashboard extends ModelElementBase {

	protected String dashboard;
	protected String dashboardApplication;
	protected String description;
	protected Integer height;
	protected Integer posInParent;
	protected Integer relativeWidth;
	protected String tab;
	/**
	 * Visibility starts as the string "1" read by the LITERAL interpreter; changing only the
	 * interpreter changes how this same string is read.
	 */
	protected String visibleValue = "1";
	protected PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;

	/**
	 * Starts as an empty list, not null. The getter hands out this live list, so adding to it
	 * changes the dashboard, while setParameters swaps in whatever list it is given, null
	 * included.
	 */
	protected List<FormDashboardParameter> parameters = new ArrayList<>();

	protected AbstractFormContainer parentFormContainer; 
	
	@NotNull
	public String getDashboard() {
		return this.dashboard;
	}
	public void setDashboard(@Nonnull String dashboard) {
		this.dashboard = dashboard;
	}

	@NotNull
	public String getDashboardApplication() {
		return this.dashboardApplication;
	}
	public void setDashboardApplication(@Nonnull String dashboardApplication) {
		this.dashboardApplication = dashboardApplication;
	}

	@Nullable
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Nullable
	public Integer getHeight() {
		return this.height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}

	@NotNull
	public Integer getPosInParent() {
		return this.posInParent;
	}
	public void setPosInParent(@Nonnull Integer posInParent) {
		this.posInParent = posInParent;
	}

	@Nullable
	public Integer getRelativeWidth() {
		return this.relativeWidth;
	}
	public void setRelativeWidth(Integer relativeWidth) {
		this.relativeWidth = relativeWidth;
	}

	@NotNull
	public String getTab() {
		return this.tab;
	}
	public void setTab(@Nonnull String tab) {
		this.tab = tab;
	}

	public String getVisibleValue() {
		return this.visibleValue;
	}
	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	@NotNull
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return this.visibleValueInterpreter;
	}
	public void setVisibleValueInterpreter(@Nonnull PropertyValueInterpreter visibleValueInterpreter) {
		this.visibleValueInterpreter = visibleValueInterpreter;
	}

	public List<FormDashboardParameter> getParameters() {
		return this.parameters;
	}
	public void setParameters(List<FormDashboardParameter> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Jackson writes only the referenced container's id here instead of serializing the container
	 * inline.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public AbstractFormContainer getParentFormContainer() {
		return this.parentFormContainer;
	}
	public void setParentFormContainer(AbstractFormContainer parentFormContainer) {
		this.parentFormContainer = parentFormContainer;
	}

}
