/*
 * Configures one chart placed in a form: which chart and dashboard application it shows, its
 * position and size in a parent container, how its title, divider and documentation are shown, and
 * when it is visible. The parent container is written to JSON as an id, while query parameters are
 * kept inline as a list. Display options start with defaults. Chart, dashboard application and
 * position start null despite their @NotNull getters, so they must be set before validation
 * passes.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Uses as a container for a chart in a form.
 */

public class FormChart extends ModelElement {
	protected String chart;
	protected String dashboardApplication;
	protected String documentation;
	/**
	 * The documentation text and the visible value each have their own interpreter, and both
	 * interpreters start at LITERAL.
	 */
	protected PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	protected EmbeddedMode embeddedMode = EmbeddedMode.CARD;
	/**
	 * Height and relative width are optional and stay null until set.
	 */
	protected Integer height;
	/**
	 * Required position in the parent, with no range check here, so negative or duplicate values
	 * are stored as given.
	 */
	protected Integer posInParent;
	protected Integer relativeWidth;
	/**
	 * The divider shows by default, the title sits on top and the custom label is off.
	 */
	protected boolean showDivider = true;
	protected TitlePlacement titlePlacement = TitlePlacement.TOP;
	protected boolean useCustomLabel = false;
	protected String visibleValue = "1";
	protected PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	protected AbstractFormContainer parentFormContainer;
	protected List<FormChartParameter> queryAttributes = new ArrayList<FormChartParameter>();
	
	@NotNull
	public String getChart() {
		return chart;
	}
	public void setChart( @Nonnull String chart) {
		this.chart = chart;
	}
	@NotNull
	public String getDashboardApplication() {
		return dashboardApplication;
	}
	public void setDashboardApplication( @Nonnull String dashboardApplication) {
		this.dashboardApplication = dashboardApplication;
	}
	@Nullable
	public String getDocumentation() {
		return documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}
	@NotNull
	public PropertyValueInterpreter getDocumentationInterpreter() {
		return documentationInterpreter;
	}
	public void setDocumentationInterpreter( @Nonnull PropertyValueInterpreter documentationInterpreter) {
		this.documentationInterpreter = documentationInterpreter;
	}
	@NotNull
	public EmbeddedMode getEmbeddedMode() {
		return embeddedMode;
	}
	public void setEmbeddedMode( @Nonnull EmbeddedMode embeddedMode) {
		this.embeddedMode = embeddedMode;
	}
	@Nullable
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	@NotNull
	public Integer getPosInParent() {
		return posInParent;
	}
	public void setPosInParent( @Nonnull Integer posInParent) {
		this.posInParent = posInParent;
	}
	@Nullable
	public Integer getRelativeWidth() {
		return relativeWidth;
	}
	public void setRelativeWidth(Integer relativeWidth) {
		this.relativeWidth = relativeWidth;
	}
	public boolean isShowDivider() {
		return showDivider;
	}
	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}
	@NotNull
	public TitlePlacement getTitlePlacement() {
		return titlePlacement;
	}
	public void setTitlePlacement( @Nonnull TitlePlacement titlePlacement) {
		this.titlePlacement = titlePlacement;
	}
	public boolean isUseCustomLabel() {
		return useCustomLabel;
	}
	public void setUseCustomLabel(boolean useCustomLabel) {
		this.useCustomLabel = useCustomLabel;
	}
	public String getVisibleValue() {
		return visibleValue;
	}
	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}
	@NotNull
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}
	public void setVisibleValueInterpreter( @Nonnull PropertyValueInterpreter visibleValueInterpreter) {
		this.visibleValueInterpreter = visibleValueInterpreter;
	}
	/**
	 * Written as the container's id rather than nested.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public AbstractFormContainer getParentFormContainer() {
		return parentFormContainer;
	}
	public void setParentFormContainer(AbstractFormContainer parentFormContainer) {
		this.parentFormContainer = parentFormContainer;
	}
	public List<FormChartParameter> getQueryAttributes() {
		return queryAttributes;
	}
	/**
	 * Stores the given list itself; passing null replaces the empty default, and the getter then
	 * returns null.
	 */
	public void setQueryAttributes(List<FormChartParameter> queryAttributes) {
		this.queryAttributes = queryAttributes;
	}
}
