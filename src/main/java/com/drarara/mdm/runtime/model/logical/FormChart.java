/*
 * A mutable, serializable chart element of a form that shows a chart of a dashboard application.
 * It holds the chart's size, visibility, parameters, documentation, embedded mode, divider and
 * title placement. It is created only from this package, with the owning form's unique name and
 * its own name, which together make its unique name. Each setter except addParameter returns this,
 * so calls can be chained.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chart of a dashboard application shown in a form.
 */
public class FormChart implements FormElement, Serializable {

	private final String formUniqueName;
	private final String name;
	private String dashboardApplication;
	/**
	 * Boxed Integers, so each is null until it is set.
	 */
	private Integer height;
	private Integer relativeWidth;
	/**
	 * Visibility starts as interpreter LITERAL with visible true, so a chart given no visibility
	 * settings has a literal true.
	 */
	private PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	private boolean visible = true;
	private String visibleExpression;
	/**
	 * Parameters are kept in the order they were added. Only addParameter adds to this list.
	 */
	private final List<DashboardParameter> parameters = new ArrayList<>();
	private String chart;
	private boolean customLabel;
	private boolean customDocumentation;
	/**
	 * The documentation interpreter also defaults to LITERAL and is set apart from the
	 * customDocumentation flag and the expression.
	 */
	private PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	private String documentationExpression;
	private EmbeddedMode embeddedMode;
	private boolean showDivider;
	private TitlePlacement titlePlacement;

	/**
	 * Package-private, so charts are created only from this package.
	 */
	FormChart(String formUniqueName, String name) {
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

	public FormChart setDashboardApplication(String pDashboardApplication) {
		this.dashboardApplication = pDashboardApplication;
		return this;
	}

	public Integer getHeight() {
		return height;
	}

	public FormChart height(Integer pHeight) {
		this.height = pHeight;
		return this;
	}

	public Integer getRelativeWidth() {
		return relativeWidth;
	}

	public FormChart relativeWidth(Integer pRelativeWidth) {
		this.relativeWidth = pRelativeWidth;
		return this;
	}

	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}

	public FormChart visibleValueInterpreter(PropertyValueInterpreter pInterpreter) {
		this.visibleValueInterpreter = pInterpreter;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * visibleValue is overloaded: this boolean form sets visible and the String form below sets
	 * visibleExpression. Neither form changes the interpreter, which is set with
	 * visibleValueInterpreter.
	 */
	public FormChart visibleValue(boolean pVisible) {
		this.visible = pVisible;
		return this;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public FormChart visibleValue(String pVisibleExpression) {
		this.visibleExpression = pVisibleExpression;
		return this;
	}

	public List<DashboardParameter> getParameters() {
		// A read-only view that still shows parameters added later.
		return Collections.unmodifiableList(parameters);
	}

	/**
	 * Returns void rather than this, so this call cannot be chained.
	 */
	public void addParameter(String pName, String pValue, PropertyValueInterpreter pInterpreter, LogicalDataType pDataType) {
		parameters.add(DashboardParameter.create(pName, pValue, pInterpreter, pDataType));
	}

	public String getChart() {
		return chart;
	}

	public FormChart setChart(String pChart) {
		this.chart = pChart;
		return this;
	}

	public boolean isCustomLabel() {
		return customLabel;
	}

	public FormChart customLabel(boolean pCustomLabel) {
		this.customLabel = pCustomLabel;
		return this;
	}

	public boolean isCustomDocumentation() {
		return customDocumentation;
	}

	public FormChart customDocumentation(boolean pCustomDocumentation) {
		this.customDocumentation = pCustomDocumentation;
		return this;
	}

	public PropertyValueInterpreter getDocumentationInterpreter() {
		return documentationInterpreter;
	}

	public FormChart documentationInterpreter(PropertyValueInterpreter pInterpreter) {
		this.documentationInterpreter = pInterpreter;
		return this;
	}

	public String getDocumentationExpression() {
		return documentationExpression;
	}

	public FormChart documentationExpression(String pExpression) {
		this.documentationExpression = pExpression;
		return this;
	}

	public EmbeddedMode getEmbeddedMode() {
		return embeddedMode;
	}

	public FormChart setEmbeddeMode(EmbeddedMode pEmbeddedMode) {
		this.embeddedMode = pEmbeddedMode;
		return this;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	public FormChart setShowDivider(boolean pShowDivider) {
		this.showDivider = pShowDivider;
		return this;
	}

	public TitlePlacement getTitlePlacement() {
		return titlePlacement;
	}

	public FormChart setTitlePlacement(TitlePlacement pTitlePlacement) {
		this.titlePlacement = pTitlePlacement;
		return this;
	}

	@Override
	public String getUniqueName() {
		// For example, form "Customer.Main" and chart "Sales" give "Customer.Main.Sales", with the
		// prefixed form "FormChart.Customer.Main.Sales".
		return formUniqueName + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "FormChart." + getUniqueName();
	}
}
