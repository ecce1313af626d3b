package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormChart;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormDashboard;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormSection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Utility methods to obtain the list of value source expressions from any of
 * the browsing view objects
 *
 */
public abstract class SelectExpressionUtils {
	/**
	 * returns the list of selected columns that have a value expression in collection view
	 * @param collectionView the collection view
	 * @return
	 *
	 * @see #selectExpressionsFrom(CollectionView, Collection)
	 */
	public static ExpressionSet selectExpressionsFrom(CollectionView collectionView) {
		// Passing null selects every table column. The filtered overloads instead require a
		// non-null collection.
		Preconditions.checkNotNull(collectionView);

		return selectExpressionsFrom(collectionView, null);
	}

	/**
	 * returns the list of columns that have a value expression in collection view that are displayed according to the configuration
	 * @param collectionView the collection view
	 * @param config the collection view configuration. The list of columns that have a value expression is filtered by this collectionViewConfig's
	 * 	list of displayedColumns
	 * @return
	 *
	 * @see #selectExpressionsFrom(CollectionView, Collection)
	 */
	public static ExpressionSet selectExpressionsFilteredFrom(CollectionView collectionView, CollectionViewConfig config) {
		Preconditions.checkNotNull(collectionView);
		Preconditions.checkNotNull(config);

		// Only the displayed columns contribute column expressions. Display card expressions are
		// still included.
		return selectExpressionsFrom(collectionView, config.getDisplayedColumns());
	}

	/**
	 * returns the list of columns that have a value expression in collection view that are part of tableColumnNames
	 * @param collectionView the collection view
	 * @param tableColumnNames the technical names of the table columns to include in the returned collection
	 * @return
	 *
	 * @see #selectExpressionsFrom(CollectionView, Collection)
	 */
	public static ExpressionSet selectExpressionsFilteredFrom(CollectionView collectionView, Collection<String> tableColumnNames) {
		Preconditions.checkNotNull(collectionView);
		// Null is rejected here. An empty collection yields only the display card expressions.
		Preconditions.checkNotNull(tableColumnNames);

		return selectExpressionsFrom(collectionView, tableColumnNames);
	}

	/**
	 * Returns the set of expressions used in a form view.
	 *
	 * @param formView
	 * @return
	 *
	 * @see #selectExpressionsFrom(ValueSource)
	 */
	public static ExpressionSet selectExpressionsFrom(final FormView formView) {
		Preconditions.checkNotNull(formView, "formView must not be null");


		// The display card seeds the set, then the expressions of tabs, sections, fields,
		// collections, charts and dashboards are added. Each withSet result is reassigned, so keep
		// the assignment when adding a new element kind.
		ExpressionSet selectExpressions = ExpressionSet.from(selectExpressionsFrom(formView.getDisplayCardValueSource()));
		for (FormTab formTab : formView.getFormTabs()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formTab.getVisibleValueSource()));
		}

		for (String formSectionName : formView.getFormSectionNames()) {
			// Sections, tabs and collections contribute only their visibility expressions. Fields,
			// charts and dashboards contribute more, through their own overloads.
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formView.getFormSectionByName(formSectionName).getVisibleValueSource()));
		}

		for (String name : formView.getFormFieldNames()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formView.getFormFieldByName(name)));
		}

		for (String collectionName : formView.getFormCollectionNames()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formView.getFormCollectionByName(collectionName).getVisibleValueSource()));
		}

		for (String chartName : formView.getFormChartNames()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formView.getFormChartByName(chartName)));
		}

		for (String dashboardName : formView.getFormDashboardNames()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formView.getFormDashboardByName(dashboardName)));
		}

		return selectExpressions;
	}

	/**
	 * Unlike a form view, a container has no display card or tabs, so the set starts empty.
	 */
	public static ExpressionSet selectExpressionsFrom(final FormContainer formContainer) {
		Preconditions.checkNotNull(formContainer, "formContainer must not be null");


		ExpressionSet selectExpressions = ExpressionSet.from();

		for (FormSection formSection : formContainer.listElements(FormSection.class)) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formSection.getVisibleValueSource()));
		}

		for (FormField formField : formContainer.listElements(FormField.class)) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formField));
		}

		for (FormCollection formCollection : formContainer.listElements(FormCollection.class)) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formCollection.getVisibleValueSource()));
		}

		for (FormChart formChart : formContainer.listElements(FormChart.class)) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formChart));
		}

		for (FormDashboard formDashboard : formContainer.listElements(FormDashboard.class)) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(formDashboard));
		}

		return selectExpressions;
	}

	public static ExpressionSet selectExpressionsFilteredFrom(final FormContainer formContainer,
			final Collection<String> fieldNames) {
		Preconditions.checkNotNull(formContainer);
		Preconditions.checkNotNull(fieldNames);
		// Only form fields whose name is listed are used. Sections, collections, charts and
		// dashboards are ignored here, and an empty fieldNames gives an empty set.
		return ExpressionSet.from(formContainer.listElements(FormField.class)
				.stream()
				.filter(formField -> fieldNames.contains(formField.getName()))
				.map(SelectExpressionUtils::selectExpressionsFrom)
				.flatMap(expressionSet -> expressionSet.asSet().stream())
				.collect(Collectors.toList()));
	}

	/**
	 * Returns the field's value expression and optional expressions configured.
	 *
	 * @param formField
	 * @return
	 */
	public static ExpressionSet selectExpressionsFrom(final FormField formField) {
		// Gathers every component config property value source of the field, plus its visibility
		// source.
		ExpressionSet exprs = ExpressionSet.from();

		for (ValueSource vs : formField.getComponentConfig().getProperties().values()) {
			exprs = exprs.withSet(selectExpressionsFrom(vs));
		}

		exprs = exprs.withSet(selectExpressionsFrom(formField.getVisibleValueSource()));

		return exprs;
	}

	/**
	 * Returns the set of expressions used in a given action set.
	 *
	 * @param actionSet
	 * @return
	 */
	public static ExpressionSet selectExpressionsFrom(final BrowsingActionSet actionSet) {
		// Only the enabled value source of each action is read. Duplicates collapse in the
		// immutable set.
		final ImmutableSet<String> expressions = actionSet.stream()
				.map(a -> a.getEnabledValueSource().getExpressions())
				.flatMap(ExpressionSet::stream)
				.collect(GuavaCollectors.toImmutableSet());

		return ExpressionSet.from(expressions);
	}

	/**
	 * Returns the set of expressions for a given hierarchy view
	 *
	 * @param hierarchyView
	 * @return
	 * @see #selectExpressionsFrom(ValueSource)
	 * @see #selectExpressionsFrom(BrowsingActionSet)
	 */
	public static ExpressionSet selectExpressionFrom(final HierarchyView hierarchyView) {
		Preconditions.checkNotNull(hierarchyView);

		// Each transition node contributes three sources: enabled, visible and
		// expanded-by-default.
		final ImmutableSet<String> expressions = hierarchyView.getTransitionNodes().stream()
				.map(node -> node.getEnabledInHierarchyValueSource().getExpressions()
						.withSet(node.getVisibleInHierarchyValueSource().getExpressions())
						.withSet(node.getExpandedByDefaultValueSource().getExpressions()))
				.flatMap(expr -> expr.asSet().stream())
				.collect(GuavaCollectors.toImmutableSet());

		// The record nodes source belongs to the view as a whole, so it is added once rather than
		// per node.
		return ExpressionSet.from(expressions)
				.withSet(hierarchyView.getRecordNodesValueSource().getExpressions());
	}

	/**
	 * Returns the set of expressions for a given collection of stepper actions.
	 *
	 * @param actions
	 * @return
	 * @see #selectExpressionsFrom(ValueSource)
	 * @see #selectExpressionsFrom(BrowsingActionSet)
	 */
	public static ExpressionSet selectExpressionsFrom(final Collection<StepperAction> actions) {
		// Only the enabled value source of each stepper action is read.
		final List<String> expressions = actions.stream()
				.map(action -> action.getEnabledValueSource().getExpressions())
				.flatMap(expressionSet -> expressionSet.asSet().stream())
				.collect(Collectors.toList());

		return ExpressionSet.from(expressions);
	}

	/**
	 * This method returns expressions from the chart's visibility, documentation and parameters {@link ValueSource}s.
	 *
	 *
	 * @param formChart
	 * @return
	 */
	public static ExpressionSet selectExpressionsFrom(final FormChart formChart) {
		ExpressionSet exprs = ExpressionSet.from();

		exprs = exprs.withSet(selectExpressionsFrom(formChart.getVisible()));
		// Documentation is the only source here that is treated as optional and skipped when null.
		if (formChart.getDocumentation() != null) {
			exprs = exprs.withSet(selectExpressionsFrom(formChart.getDocumentation()));
		}

		// The expressions of all parameter values are flattened into one list before merging.
		final List<String> paramExpressions = formChart.getParameters().values().stream()
				.map(SelectExpressionUtils::selectExpressionsFrom)
				.flatMap(expressionSet -> expressionSet.asSet().stream())
				.collect(Collectors.toList());

		exprs = exprs.withSet(paramExpressions);

		return exprs;
	}

	/**
	 * This method returns expressions from the dasboard's parameters and visiblity {@link ValueSource}s.
	 *
	 *
	 * @param formDashboard
	 * @return
	 */
	public static ExpressionSet selectExpressionsFrom(final FormDashboard formDashboard) {
		ExpressionSet exprs = ExpressionSet.from();

		// Dashboards have no documentation source, only visibility and parameters.
		exprs = exprs.withSet(selectExpressionsFrom(formDashboard.getVisible()));

		final List<String> paramExpressions = formDashboard.getParameters().values().stream()
				.map(SelectExpressionUtils::selectExpressionsFrom)
				.flatMap(expressionSet -> expressionSet.asSet().stream())
				.collect(Collectors.toList());

		exprs = exprs.withSet(paramExpressions);

		return exprs;
	}

	public static ExpressionSet selectExpressionsFrom(ValueSource valueSource) {
		// A null value source throws NullPointerException. Callers holding optional sources must
		// check first, as the chart documentation branch does.
		Preconditions.checkNotNull(valueSource);

		return valueSource.getExpressions();
	}

	/**
	 * A null tableColumnNames means no column filter, so every table column is included. Display
	 * card expressions are always added, whatever the filter.
	 */
	private static ExpressionSet selectExpressionsFrom(CollectionView collectionView, @Nullable Collection<String> tableColumnNames) {
		ExpressionSet selectExpressions = ExpressionSet.from();
		if (collectionView.hasDisplayCardValueSource()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(collectionView.getDisplayCardValueSource()));
		}

		// A collection view without table info contributes only display card expressions.
		if (collectionView.getTableInfo() != null) {
			for (TableColumn tc : collectionView.getTableInfo().getTableColumns()) {
				if (tableColumnNames == null || tableColumnNames.contains(tc.getName())) {
					selectExpressions = selectExpressions.withSet(selectExpressionsFrom(tc));
				}
			}
		}

		return selectExpressions;
	}

	private static ExpressionSet selectExpressionsFrom(TableColumn tc) {
		ExpressionSet selectExpressions = ExpressionSet.from();
		// A column contributes the expressions of its component config properties only.
		for (ValueSource vs : tc.getComponentConfig().getProperties().values()) {
			selectExpressions = selectExpressions.withSet(selectExpressionsFrom(vs));
		}
		return selectExpressions;
	}
}
