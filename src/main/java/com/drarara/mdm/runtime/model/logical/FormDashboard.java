/*
 * Describes a dashboard embedded in a form: the dashboard application, dashboard and tab to open,
 * its size and visibility, and the parameters passed to it. FormContainer.addChildDashboard
 * creates it. Callers then fill it through setters that return this. Parameters are appended in
 * call order and exposed read-only. Its unique name joins the form's unique name and its own name
 * with a dot.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dashboard of a dashboard application shown in a form, opened on one of its tabs.
 */
public class FormDashboard implements FormElement, Serializable {

	private final String formUniqueName;
	private final String name;
	private String dashboardApplication;
	private Integer height;
	private Integer relativeWidth;
	/**
	 * LITERAL until visibleValueInterpreter is called.
	 */
	private PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	private boolean visible = true;
	private String visibleExpression;
	/**
	 * Parameters in insertion order, each built by DashboardParameter.create from a name, value,
	 * interpreter and data type; duplicates are kept.
	 */
	private final List<DashboardParameter> parameters = new ArrayList<>();
	private String dashboard;
	private String tab;

	FormDashboard(String formUniqueName, String name) {
		this.formUniqueName = formUniqueName;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDashboardApplication() {
		return dashboardApplication;
	}

	public FormDashboard setDashboardApplication(String pDashboardApplication) {
		this.dashboardApplication = pDashboardApplication;
		return this;
	}

	public Integer getHeight() {
		return height;
	}

	public FormDashboard height(Integer pHeight) {
		this.height = pHeight;
		return this;
	}

	public Integer getRelativeWidth() {
		return relativeWidth;
	}

	public FormDashboard relativeWidth(Integer pRelativeWidth) {
		this.relativeWidth = pRelativeWidth;
		return this;
	}

	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}

	public FormDashboard visibleValueInterpreter(PropertyValueInterpreter pInterpreter) {
		this.visibleValueInterpreter = pInterpreter;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets only the constant flag; the String overload below sets the expression and leaves the
	 * flag as it was.
	 */
	public FormDashboard visibleValue(boolean pVisible) {
		this.visible = pVisible;
		return this;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public FormDashboard visibleValue(String pVisibleExpression) {
		this.visibleExpression = pVisibleExpression;
		return this;
	}

	public List<DashboardParameter> getParameters() {
		// Unmodifiable view of the live list, so holders of it see parameters added later by
		// addParameter.
		return Collections.unmodifiableList(parameters);
	}

	public void addParameter(String pName, String pValue, PropertyValueInterpreter pInterpreter, LogicalDataType pDataType) {
		parameters.add(DashboardParameter.create(pName, pValue, pInterpreter, pDataType));
	}

	public String getDashboard() {
		return dashboard;
	}

	public FormDashboard setDashboard(String pDashboard) {
		this.dashboard = pDashboard;
		return this;
	}

	public String getTab() {
		return tab;
	}

	public FormDashboard setTab(String pTab) {
		this.tab = pTab;
		return this;
	}

	@Override
	public String getUniqueName() {
		return formUniqueName + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		// With form unique name F and name D this gives FormDashboard.F.D.
		return "FormDashboard." + getUniqueName();
	}
}
