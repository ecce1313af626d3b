/*
 * Runs one paged query per call to list a stepper reference picker's candidate records. Both
 * public methods follow the same path. They get the field's config from the provider, build a
 * query context on the referenced entity in view SA4LK with the stepper's load id, and turn the
 * user's input into a search condition. query() then adds the deleted-record filter and the
 * caller's reference filter with AND, and selects the foreign id plus the viewer's expressions in
 * the config's sort order. The search-text method matches the viewer's expressions
 * case-insensitively with a like pattern. The search-filter method applies the collection viewer's
 * declared search forms. The two strategies passed to the constructor are what differ from one
 * picker to another.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AutoCompletePickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionPickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.PickerReferenceViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.ReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.filters.DefaultSearchFilterProcessor;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;

import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Lists the candidate records of a reference picker of a stepper: the records of the referenced
 * entity, in the stepper's load or in the hub, that the picker's filter allows for the data of the
 * form (the filter condition comes from the caller, which knows how to resolve its bindings), less
 * the deleted ones, matching the search text or filter, with the foreign id and the columns of the
 * picker's viewer.
 */
@ParametersAreNonnullByDefault
public class ReferencePickerSupport {

	/**
	 * Bind name of the search text. It appears both in the like expression and as the key of the
	 * bindings map in searchTextCondition, so the two must stay equal.
	 */
	private static final String SEARCH_TEXT_BINDING_NAME = "SEM_SEARCH_TEXT";

	/** The filter on the referenced records for the form data, from the picker's filter condition factory. */
	@FunctionalInterface
	public interface ReferencePickerReferenceFilterConditionFactory {
		/**
		 * Receives the stepper instance, the picker's own configured
		 * ReferenceFilterConditionFactory and the form data; its result is ANDed into the
		 * candidate condition, and each implementation chooses which of these inputs resolve the
		 * filter's bindings.
		 */
		FilterCondition createReferenceFilterCondition(StepperInstance stepperInstance, ReferenceFilterConditionFactory filterConditionFactory,
				DataMap formData);
	}

	/** The picker configuration of a field. */
	@FunctionalInterface
	public interface ReferencePickerConfigProvider {
		/**
		 * Called first in each listing method, so an implementation that throws for an unknown
		 * field stops the call before any query.
		 */
		ReferencePickerConfig findPickerConfig(String fieldName, StepperInstance stepperInstance);
	}

	private final DataQueryService dataQueryService;
	private final AuthenticatedDataModelService dataModelService;
	private final ReferencePickerReferenceFilterConditionFactory referenceFilterConditionFactory;
	private final ReferencePickerConfigProvider referencePickerConfigProvider;

	public ReferencePickerSupport(DataQueryService dataQueryService, AuthenticatedDataModelService dataModelService,
			CollectionViewConfigService collectionViewConfigService, ReferencePickerReferenceFilterConditionFactory referenceFilterConditionFactory,
			ReferencePickerConfigProvider referencePickerConfigProvider, FuzzyLookupRuleService fuzzyLookupRuleService) {
		// The four stored dependencies are null-checked here and fail fast with
		// NullPointerException.
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.referenceFilterConditionFactory = Preconditions.checkNotNull(referenceFilterConditionFactory);
		this.referencePickerConfigProvider = Preconditions.checkNotNull(referencePickerConfigProvider);
	}

	/** Candidates whose viewer's texts contain the search text (all when it is empty). */
	public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, DataMap formData, String fieldName, int firstRow,
			int maxResults, @Nullable String searchText, boolean fuzzyLookupEnabled) {
		// The config is resolved before anything else, so a field without a picker fails before a
		// context or condition is built.
		final ReferencePickerConfig config = referencePickerConfigProvider.findPickerConfig(fieldName, stepperInstance);
		final QueryContext context = queryContext(stepperInstance, config);
		// The same expressions are derived again in query() for the select list; both calls read
		// the same viewer, so the search matches exactly the displayed columns.
		final ExpressionSet viewerExpressions = viewerExpressions(config.getReferenceViewer());
		return query(stepperInstance, config, context, formData, searchTextCondition(searchText, viewerExpressions, context.getDataAccessContext()),
				firstRow, maxResults);
	}

	/** Candidates matching the search filter of the picker's collection viewer (all when none). */
	public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, DataMap formData, String fieldName, int firstRow,
			int maxResults, String userName, @Nullable SearchFilter searchFilter, boolean fuzzyLookupEnabled) {
		final ReferencePickerConfig config = referencePickerConfigProvider.findPickerConfig(fieldName, stepperInstance);
		final QueryContext context = queryContext(stepperInstance, config);
		// Stays TRUE, which lists all candidates, when no filter is given or when the viewer is
		// not a CollectionPickerRefViewer (an auto-complete viewer, for example), since only
		// collection viewers declare search forms.
		FilterCondition searchCondition = FilterCondition.TRUE;
		if (searchFilter != null && config.getReferenceViewer() instanceof CollectionPickerRefViewer) {
			// The filter is processed in the referenced entity's data access context against the
			// viewer's declared search forms, with a fresh BindingNameProvider for each call.
			searchCondition = searchFilter.process(new DefaultSearchFilterProcessor(context.getDataAccessContext(),
					((CollectionPickerRefViewer) config.getReferenceViewer()).getSearchFilterTypes().getDeclaredSearchForms(), dataModelService,
					BindingNameProvider.create()));
		}
		return query(stepperInstance, config, context, formData, searchCondition, firstRow, maxResults);
	}

	private DataPage<DataRow> query(StepperInstance stepperInstance, ReferencePickerConfig config, QueryContext context, DataMap formData,
			FilterCondition searchCondition, int firstRow, int maxResults) {
		FilterCondition condition = searchCondition;
		// When delete is enabled for the referenced entity in this data location, rows whose
		// DeleteOperation is set are excluded; otherwise no such column filter is added.
		if (dataModelService.forEntity().isDeleteEnabled(stepperInstance.getDataLocationName(), config.getReferencedEntity())) {
			condition = FilterCondition.and(condition, FilterCondition.from("DeleteOperation is null"));
		}
		// The filter condition factory is optional; without one the candidates are not narrowed by
		// the form data at all.
		if (config.getFilterConditionFactory().isPresent()) {
			condition = FilterCondition.and(condition,
					referenceFilterConditionFactory.createReferenceFilterCondition(stepperInstance, config.getFilterConditionFactory().get(), formData));
		}
		// The select list puts the foreign id value source's expressions first, then the viewer's;
		// firstRow and maxResults go to the query unchanged for paging.
		return dataQueryService.queryForDataPage(context,
				ExpressionSet.builder()
						.addAllExpressions(config.getForeignIdValueSource().getExpressions())
						.addAllExpressions(viewerExpressions(config.getReferenceViewer()))
						.build(),
				condition, config.getSortCriteria(), firstRow, maxResults);
	}

	private FilterCondition searchTextCondition(@Nullable String searchText, ExpressionSet expressions, DataAccessContext context) {
		// A null or empty text, or a viewer with no expressions, yields TRUE; with no expressions
		// the join below would otherwise produce an empty "()" condition.
		if (Strings.isNullOrEmpty(searchText) || expressions.isEmpty()) {
			return FilterCondition.TRUE;
		}
		final DataModelService.DataModelExpressionService service = dataModelService.forExpression();
		final String like = service.getLikeExpression("upper(:" + SEARCH_TEXT_BINDING_NAME + ")", context);
		// Each expression is converted to character, upper-cased and followed by the like
		// expression for upper(:SEM_SEARCH_TEXT), and the parts are joined with or inside
		// parentheses. With text "ab" and expressions e1, e2, the result is "(UPPER(char e1) like…
		// or UPPER(char e2) like…)" with the binding "%ab%", which is a case-insensitive contains
		// on either column.
		return FilterCondition.from(
				expressions.stream()
						.map(expression -> "UPPER(" + service.getToCharExpression(expression, false, context) + ") " + like)
						.collect(Collectors.joining(" or ", "(", ")")),
				ImmutableMap.of(SEARCH_TEXT_BINDING_NAME, TypedData.createString("%" + searchText + "%")));
	}

	private static ExpressionSet viewerExpressions(PickerReferenceViewer viewer) {
		// Auto-complete viewers contribute the expressions of their display card.
		if (viewer instanceof AutoCompletePickerRefViewer) {
			return ((AutoCompletePickerRefViewer) viewer).getDisplayCardValueSource().getExpressions();
		}
		if (viewer instanceof CollectionPickerRefViewer) {
			// Collection viewers contribute the select expressions of their collection view.
			return SelectExpressionUtils.selectExpressionsFrom(((CollectionPickerRefViewer) viewer).getCollectionView());
		}
		// Any other viewer type yields no expressions, so the search text is ignored and only the
		// foreign id is selected.
		return ExpressionSet.EMPTY_EXPRESSION_SET;
	}

	/** The referenced records of the stepper's load, or of the hub, as the lookups see them. */
	private static QueryContext queryContext(StepperInstance stepperInstance, ReferencePickerConfig config) {
		// Passing the stepper's load id scopes the query to that load, as the method comment
		// describes.
		return QueryContext.create(
				DataAccessContext.getContext(stepperInstance.getDataLocationName(), config.getReferencedEntity(), DataAccessViewType.SA4LK),
				stepperInstance.getLoadId());
	}
}
