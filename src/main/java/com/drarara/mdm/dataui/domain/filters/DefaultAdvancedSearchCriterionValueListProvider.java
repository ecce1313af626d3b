/*
 * Suggests values for one criterion of an advanced search, ranked by how many records hold each
 * value. The where condition combines the criteria joined to the evaluated criterion by AND,
 * leaving that criterion out, with an optional case-insensitive match on the typed search text.
 * Records are then grouped by the criterion's expression and counted, with at most 20 groups kept.
 * Rows with a null value are dropped, and the rest become value and usage-count pairs. The query
 * step lives in the protected, non-final doQueryValues, so a subclass can override how it runs.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;
import com.drarara.mdm.dataui.domain.filters.criteria.LogicalOp;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class DefaultAdvancedSearchCriterionValueListProvider implements AdvancedSearchCriterionValueListProvider {

	/**
	 * Fixed name used for the search text binding. It is not issued by a BindingNameProvider.
	 */
	private static final String SEARCH_TEXT_BINDING_NAME = "SEM_SEARCH_TEXT";

	protected final ReportingQueryService reportingQueryService;
	private final DataModelService dataModelService;

	public DefaultAdvancedSearchCriterionValueListProvider(
			ReportingQueryService reportingQueryService,
			DataModelService dataModelService) {
		this.dataModelService =  Preconditions.checkNotNull(dataModelService);
		this.reportingQueryService = Preconditions.checkNotNull(reportingQueryService);
	}

	@Override
	public List<AdvancedSearchValue> getCriterionValueList(String searchText, FilterCriteria criteria, FilterCriterion evaluatedCriterion, DataAccessContext dataAccessContext) {
		Preconditions.checkNotNull(dataAccessContext);
		Preconditions.checkNotNull(criteria);
		Preconditions.checkNotNull(evaluatedCriterion);
		// Membership is tested with equals. A criterion absent from the list fails here with
		// IllegalArgumentException.
		Preconditions.checkArgument(criteria.asList().contains(evaluatedCriterion), "evaluatedCriterion must be part of criteria");

		// The query selects "count(1)" and the criterion expression, groups by that expression,
		// and sorts on "count(1)". The same strings are used below as keys to read each DataMap,
		// so they must stay identical to the selected expressions.
		DataPage<DataMap> values = doQueryValues(/* selectExpression = */ //
						dataAccessContext, ExpressionSet.from("count(1)", evaluatedCriterion.getSemqlExpression()),
				/* whereCondition = */
		FilterCondition.and(
				createMatchingValuesCondition(dataAccessContext, criteria,
						evaluatedCriterion),
				createSearchTextCondition(searchText, evaluatedCriterion.getSemqlExpression(), dataAccessContext)
		), /* groupByExpressions = */
			ExpressionSet.from(evaluatedCriterion.getSemqlExpression()),
			/* sortCriteria = */
			SortCriteria.from(ExpressionSet.from("count(1)"), false),
					/* limit = */ 20);
		// Map, handling conversions (Integer)
		// Filter null values if needed
		return values.getElements().stream()
				.filter(dataMap -> dataMap.get(evaluatedCriterion.getSemqlExpression()) != null)
				.map(dataMap -> createAdvancedSearchValue(dataMap, evaluatedCriterion.getSemqlExpression()))
				.collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * Actually queries distinct values available for the criterion.
	 *
	 * @param dataAccessContext the data access context
	 * @param selectExpressions the selected expressions
	 * @param whereCondition the filter condition
	 * @param groupByExpressions the grouping expressions
	 * @param sortCriteria the sort criteria
	 * @param limit the maximum number of values
	 * @return the found values
	 */
	protected DataPage<DataMap> doQueryValues(DataAccessContext dataAccessContext,
			ExpressionSet selectExpressions, FilterCondition whereCondition,
			ExpressionSet groupByExpressions, SortCriteria sortCriteria, int limit) {
		// The having condition is always TRUE and the first index is 0, so only the first page of
		// at most limit rows is returned.
		return reportingQueryService.queryForReport(QueryContext.create(dataAccessContext), selectExpressions,
				whereCondition, groupByExpressions,
				/* havingCondition */ FilterCondition.TRUE,
				sortCriteria,
				/* firstIndex = */ 0L,
				/* maxResultSize = */ limit);
	}

	private FilterCondition createSearchTextCondition(@Nullable String searchText, String semqlExpression,
			DataAccessContext dataAccessContext) {
		// With no search text, the condition adds no restriction and only the matching-values
		// condition applies.
		if (Strings.isNullOrEmpty(searchText)) {
			return FilterCondition.TRUE;
		}

		DataModelService.DataModelExpressionService service = dataModelService.forExpression();
		StringBuilder conditionBuilder = new StringBuilder();
		conditionBuilder.append("UPPER(");
		// The expression is converted to character form without formatting, then wrapped in UPPER.
		// It is compared through the service's like expression with the uppercased bound text, so
		// matching ignores case. No wildcards are added to the text here.
		conditionBuilder.append(service.getToCharExpression(semqlExpression, /*format*/false, dataAccessContext));
		conditionBuilder.append(") ").append(service.getLikeExpression("upper(:" + SEARCH_TEXT_BINDING_NAME + ")", dataAccessContext));
		// The search text is bound as a string under SEM_SEARCH_TEXT. Example: text "fr" is bound
		// as "fr".
		return FilterCondition.from(conditionBuilder.toString(),
				ImmutableMap.of(
						SEARCH_TEXT_BINDING_NAME, TypedData.createString(searchText)));
	}

	private AdvancedSearchValue createAdvancedSearchValue(DataMap dataMap, String valueExpression) {
		// The count comes back as some Number and is narrowed with intValue. The value is passed
		// on exactly as returned by the query.
		return AdvancedSearchValue.builder()
			.value(dataMap.get(valueExpression))
			.usageCount(((Number) dataMap.get("count(1)")).intValue())
			.build();
	}

	/*
	 * Returns a semql where condition made of the criteria linked by AND to the evaluated one,
	 * excluding the evaluated criterion itself.
	 */
	private FilterCondition createMatchingValuesCondition(DataAccessContext context, FilterCriteria criteria, FilterCriterion evaluatedCriterion) {
		Preconditions.checkNotNull(evaluatedCriterion);

		// indexOf returns the first equal criterion, so duplicates resolve to the earliest one.
		int evaluatedIndex = criteria.asList().indexOf(evaluatedCriterion);
		Preconditions.checkArgument(evaluatedIndex != -1, "Invalid evaluatedCriterion");

		// Example: for A, AND B, OR C, AND D (evaluated), AND E, OR F, the backward walk from D
		// adds C and stops at C's OR. The forward walk adds E and stops at F. The slice [C, E]
		// becomes "C AND E".
		int critIndex = evaluatedIndex;
		List<FilterCriterion> slicingCriteria = new LinkedList<>();
		// Add leading criteria linked by AND
		for(;critIndex > 0 ; critIndex-- ) {
			// A criterion's operator joins it to the one before it. An AND at critIndex therefore
			// pulls in the criterion at critIndex - 1. The walk stops at the first non-AND
			// operator or on reaching index 0.
			FilterCriterion crit = criteria.asList().get(critIndex);
			if(crit.getLogicalOp() != LogicalOp.AND) {
				break;
			} else {
				FilterCriterion prevCrit = criteria.asList().get(critIndex - 1);
				// Inserting at the front keeps the slice in the original list order.
				slicingCriteria.add(0, prevCrit);
			}

		}

		// Add trailing criteria linked by AND
		for(critIndex = evaluatedIndex + 1;critIndex < criteria.asList().size() ; critIndex++ ) {
			// Each following criterion is included only while its own operator is AND.
			FilterCriterion crit = criteria.asList().get(critIndex);
			if(crit.getLogicalOp() != LogicalOp.AND) {
				break;
			} else {
				slicingCriteria.add(crit);
			}
		}

		// Remove the logical operator of the first criterion
		if(!slicingCriteria.isEmpty()) {
			// The first kept criterion no longer follows anything in the slice, so its operator is
			// cleared. The result of withLogicalOp(null) replaces it in the list.
			slicingCriteria.set(0, slicingCriteria.get(0).withLogicalOp(null));
		}
		// A fresh BindingNameProvider names the criteria bindings, separately from the fixed
		// search-text binding.
		return FilterCriteria.from(slicingCriteria).toFilterCondition(BindingNameProvider.create());
	}
}
