/*
 * Supplies data for value-picker search fields: the primary text shown for a bound value, and the
 * candidate values for typed search text. The candidate list comes from two queries over the
 * field's data access context. One is a case-insensitive exact match on the primary text, limited
 * to one row. The other is a like match, limited to the preference store's auto-complete size. The
 * exact row is moved to the front of the list. Every query reads its expressions, filter, grouping
 * and sort from the field's component properties and runs through doQueryValues, which subclasses
 * override to change the query context.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.platform.infra.data.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

public class DefaultSearchFormPickerValueListProvider implements SearchFormPickerValueListProvider {

	/**
	 * Rejects a null field and any field whose component name is not "semValuepickerSearchField".
	 * Both public methods call this first, before reading any component property.
	 */
	private static void assertValuePickerField(SearchField field) {
		Preconditions.checkNotNull(field);
		Preconditions.checkArgument(field.getComponentName().equals("semValuepickerSearchField"),
				"field must be a value picker field");
	}

	protected final ReportingQueryService queryService;
	private final DataModelService dataModelService;
	private final PreferenceStore preferenceStore;

	public DefaultSearchFormPickerValueListProvider(DataModelService dataModelService,
			ReportingQueryService queryService, PreferenceStore preferenceStore) {
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.queryService = Preconditions.checkNotNull(queryService);
		this.preferenceStore = Preconditions.checkNotNull(preferenceStore);
	}

	@Override
	@Nullable
	public Object getPickerPrimaryText(SearchField field, Object pickerValue) {
		assertValuePickerField(field);
		// The value must be accepted by the field's value descriptor; otherwise an
		// IllegalArgumentException is thrown before any query runs.
		Preconditions.checkArgument(field.getValueDescriptor().accept(pickerValue));
		DataAccessContext context = (DataAccessContext) field.getComponentProperties().get("dataAccessContext");
		ExpressionSet selectExpressions = ExpressionSet
				.from((String) field.getComponentProperties().get("primaryTextExpression"));
		// The picker value is bound as the named parameter SEM_BOUND_VALUE rather than written
		// into the condition text.
		FilterCondition whereCondition = FilterCondition.from(
				field.getComponentProperties().get("boundValueExpression") + " = :SEM_BOUND_VALUE",
				ImmutableMap.of("SEM_BOUND_VALUE", TypedData.createWithUnknownType(pickerValue)));
		DataPage<DataMap> result = doQueryValues(context, selectExpressions, whereCondition, ExpressionSet.from(),
				SortCriteria.create(), 1);
		if (result.getElements().isEmpty()) {
			return null;
		}
		// The column is keyed by the first expression of the select set, which here is the primary
		// text expression.
		return result.getElements().get(0).get(selectExpressions.iterator().next());
	}

	@Override
	public final PickerValueList fetchPickerValueList(SearchField field, Map<String, TypedData> bindings,
			String searchText) {
		assertValuePickerField(field);
		DataAccessContext context = (DataAccessContext) field.getComponentProperties().get("dataAccessContext");

		// The exact query runs before the like query, and both use the same field, bindings and
		// context.
		DataMap resultEq = fetchPickerValueEqual(searchText, field, bindings, context);
		DataPage<DataMap> resultLike = fetchPickerValuesLike(searchText, field, bindings, context);

		// With an exact row, the like rows are copied into a new list, any element equal to the
		// exact row is removed, and the exact row is inserted at index 0. For example, like rows
		// [B, A, C] and exact row A give [A, B, C]. Like rows [B, C], with A beyond the limit,
		// also give [A, B, C], one row more than the limit. The more-values flag comes only from
		// the like page.
		if (resultEq != null) {
			List<DataMap> result = new ArrayList<DataMap>(resultLike.getElements());
			result.remove(resultEq);
			result.add(0, resultEq);
			return PickerValueList.create(Lists.transform(result, row -> row.asMap()),
					resultLike.isNextPageAvailable());
		} else {
			return PickerValueList.create(Lists.transform(resultLike.getElements(), row -> row.asMap()),
					resultLike.isNextPageAvailable());
		}

	}

	private DataPage<DataMap> fetchPickerValuesLike(String searchText, SearchField field,
			Map<String, TypedData> bindings, DataAccessContext context) {
		ExpressionSet selectExpressions = buildPickerValuesSelectExpressions(field.getComponentProperties());

		ExpressionSet grpByExpressions = buildPickerValuesGrpByExpressions(field.getComponentProperties(),
				selectExpressions);

		FilterCondition whereCondition = buildPickerValuesLikeCondition(field.getComponentProperties(), bindings,
				searchText, context);

		SortCriteria sortCriteria = buildPickerValuesSortCriteria(field.getComponentProperties());

		return doQueryValues(context, selectExpressions, whereCondition, grpByExpressions, sortCriteria,
				preferenceStore.getAutoCompleteMaxSize());
	}

	/**
	 * Uses the same select, group-by and sort as the like query, so the returned row has the same
	 * columns as the like rows and can be matched against them. Returns null when nothing matches.
	 */
	@Nullable
	private DataMap fetchPickerValueEqual(String searchText, SearchField field, Map<String, TypedData> bindings,
			DataAccessContext context) {
		ExpressionSet selectExpressions = buildPickerValuesSelectExpressions(field.getComponentProperties());

		ExpressionSet grpByExpressions = buildPickerValuesGrpByExpressions(field.getComponentProperties(),
				selectExpressions);

		FilterCondition whereCondition = buildPickerValueEqualCondition(field.getComponentProperties(), bindings,
				searchText, context);

		SortCriteria sortCriteria = buildPickerValuesSortCriteria(field.getComponentProperties());

		DataPage<DataMap> result = doQueryValues(context, selectExpressions, whereCondition, grpByExpressions,
				sortCriteria, 1);
		if (result.getElements().isEmpty()) {
			return null;
		}
		return result.getElements().get(0);

	}

	/**
	 * Every query of this class goes through here: the context is wrapped in a QueryContext, rows
	 * start at offset 0, at most limit rows come back, and an always-true condition fills the
	 * argument after the group-by expressions.
	 */
	protected DataPage<DataMap> doQueryValues(DataAccessContext pickingContext, ExpressionSet selectExpressions,
			FilterCondition whereCondition, ExpressionSet grpByExpressions, SortCriteria sortCriteria, int limit) {
		return queryService.queryForReport(QueryContext.create(pickingContext), selectExpressions, whereCondition,
				grpByExpressions, FilterCondition.TRUE, sortCriteria, 0L, limit);
	}

	/**
	 * The select set starts with the bound value and the primary text. The secondary text and
	 * usage count expressions are added only when those properties are set.
	 */
	private ExpressionSet buildPickerValuesSelectExpressions(Map<String, Object> properties) {
		ExpressionSet selectExpressions = ExpressionSet.from((String) properties.get("boundValueExpression"),
				(String) properties.get("primaryTextExpression"));

		if (properties.get("secondaryTextExpression") != null) {
			selectExpressions = selectExpressions.withSet((String) properties.get("secondaryTextExpression"));
		}
		if (properties.get("usageCountExpression") != null) {
			selectExpressions = selectExpressions.withSet((String) properties.get("usageCountExpression"));
		}
		return selectExpressions;
	}

	private ExpressionSet buildPickerValuesGrpByExpressions(Map<String, Object> properties,
			ExpressionSet selectExpressions) {
		// Grouping applies only when distinctValues is Boolean.TRUE; null or false gives an empty
		// group-by. For example, bound value, primary text and usage count give a group-by of
		// bound value and primary text.
		if (Boolean.TRUE.equals(properties.get("distinctValues"))) {
			return ExpressionSet.from(
					StreamSupport.stream(selectExpressions.spliterator(), false).filter(expression -> {
						if (properties.get("usageCountExpression") != null) {
							// usageCountExpression is an aggregated with distinct, for the others we compute the
							// group by
							return !expression.equals(properties.get("usageCountExpression"));
						}
						return true;
					}).collect(Collectors.toList()));
		} else {
			return ExpressionSet.from();
		}

	}

	/**
	 * Starts from the field's filterCondition with the caller's bindings applied, or TRUE when
	 * none is set. A null or empty search text adds nothing, so the exact query then returns the
	 * first row in sort order. Otherwise the upper-cased primary text must equal the upper-cased
	 * search text, so "abc" matches "ABC" but not "abcd".
	 */
	private FilterCondition buildPickerValueEqualCondition(Map<String, Object> properties,
			Map<String, TypedData> bindings, String searchText, DataAccessContext context) {
		FilterCondition filterCondition = FilterCondition.TRUE;
		if (properties.get("filterCondition") != null) {
			filterCondition = ((FilterCondition) properties.get("filterCondition")).withBindings(bindings);
		}

		if (!Strings.isNullOrEmpty(searchText)) {
			String primaryTextExpression = (String) properties.get("primaryTextExpression");
			DataModelService.DataModelExpressionService service = dataModelService.forExpression();
			String eqStatement = " = UPPER(:SEM_SEARCH_TEXT)";
			FilterCondition searchTextEqCondition = FilterCondition.from(
					String.format("UPPER(%s)", service.getToCharExpression(primaryTextExpression, true, context))
							+ eqStatement,
					ImmutableMap.of("SEM_SEARCH_TEXT", TypedData.createString(searchText)));
			return FilterCondition.and(filterCondition, searchTextEqCondition);
		}
		return filterCondition;
	}

	private FilterCondition buildPickerValuesLikeCondition(Map<String, Object> properties,
			Map<String, TypedData> bindings, String searchText, DataAccessContext context) {
		FilterCondition filterCondition = FilterCondition.TRUE;
		if (properties.get("filterCondition") != null) {
			filterCondition = ((FilterCondition) properties.get("filterCondition")).withBindings(bindings);
		}

		if (!Strings.isNullOrEmpty(searchText)) {
			String primaryTextExpression = (String) properties.get("primaryTextExpression");
			String secondaryTextExpression = (String) properties.get("secondaryTextExpression");
			DataModelService.DataModelExpressionService service = dataModelService.forExpression();
			String likeStatement = " " + service.getLikeExpression("UPPER(:SEM_SEARCH_TEXT)", context) + " ";
			FilterCondition searchTextLikeCondition = FilterCondition.from(
					String.format("UPPER(%s)", service.getToCharExpression(primaryTextExpression, true, context))
							+ likeStatement,
					ImmutableMap.of("SEM_SEARCH_TEXT", TypedData.createString(searchText)));

			// With a secondary text expression, a row matches if either its primary or its
			// secondary text is like the search text. The whole OR is then ANDed with the field
			// filter.
			if (!Strings.isNullOrEmpty(secondaryTextExpression)) {
				searchTextLikeCondition = FilterCondition.or(searchTextLikeCondition,
						FilterCondition.from(String.format("UPPER(%s)", dataModelService.forExpression()
								.getToCharExpression(secondaryTextExpression, true, context)) + likeStatement));
			}
			return FilterCondition.and(filterCondition, searchTextLikeCondition);
		}
		return filterCondition;
	}

	/**
	 * When distinctValues is TRUE and a usage count expression is set, usageCountAscending TRUE
	 * sorts by count ascending and FALSE sorts descending; null falls through. When distinctValues
	 * is not TRUE, a sortCriteria property is used if present. Every other case sorts by primary
	 * text ascending.
	 */
	private SortCriteria buildPickerValuesSortCriteria(Map<String, Object> properties) {
		if (Boolean.TRUE.equals(properties.get("distinctValues"))) {
			String countExpression = (String) properties.get("usageCountExpression");
			if (!Strings.isNullOrEmpty(countExpression)) {
				Boolean countAscending = (Boolean) properties.get("usageCountAscending");
				if (Boolean.TRUE.equals(countAscending)) {
					return SortCriteria.create(SortCriteria.Criterion.ascending(countExpression));
				} else if (Boolean.FALSE.equals(countAscending)) {
					return SortCriteria.create(SortCriteria.Criterion.descending(countExpression));
				}
			}
		} else {
			if (properties.get("sortCriteria") != null) {
				return (SortCriteria) properties.get("sortCriteria");
			}
		}
		return SortCriteria
				.create(SortCriteria.Criterion.ascending((String) properties.get("primaryTextExpression")));
	}

}
