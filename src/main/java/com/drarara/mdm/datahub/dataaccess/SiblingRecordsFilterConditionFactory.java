package com.drarara.mdm.datahub.dataaccess;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keyset conditions selecting the records placed after (or before) a given row in a sort order,
 * used to page through a collection or to step to a row's neighbour. For sort expressions e1..en
 * and the row's values v1..vn, the records after the row are those with e1 after v1, or e1 = v1
 * and e2 after v2, and so on. Null values sort last in ascending order.
 */
public class SiblingRecordsFilterConditionFactory {

	public FilterCondition filterConditionForNextSiblingRecords(SortCriteria sortCriteria, DataRow row,
			DataAccessContext dataAccessContext, BindingNameProvider bindingNameProvider) {
		return siblingRecords(sortCriteria, row, bindingNameProvider, true);
	}

	public FilterCondition filterConditionForPreviousSiblingRecords(SortCriteria sortCriteria, DataRow row,
			DataAccessContext dataAccessContext, BindingNameProvider bindingNameProvider) {
		return siblingRecords(sortCriteria, row, bindingNameProvider, false);
	}

	private FilterCondition siblingRecords(SortCriteria sortCriteria, DataRow row, BindingNameProvider bindingNameProvider,
			boolean next) {
		final List<FilterCondition> alternatives = new ArrayList<>();
		final List<FilterCondition> equalPrefix = new ArrayList<>();
		for (SortCriteria.Criterion criterion : sortCriteria) {
			final String expression = criterion.getExpression();
			final Object value = row.get(expression);
			// Records after the row in this criterion's direction have greater values, nulls last.
			final boolean greater = criterion.isAscending() == next;
			final FilterCondition strictly;
			final FilterCondition equal;
			if (value == null) {
				strictly = greater ? FilterCondition.FALSE : FilterCondition.from(expression + " is not null");
				equal = FilterCondition.from(expression + " is null");
			} else {
				final String binding = bindingNameProvider.getBindingName(expression);
				final Map<String, TypedData> bindings = ImmutableMap.of(binding, TypedData.createWithUnknownType(value));
				strictly = greater
						? FilterCondition.from(expression + " > :" + binding + " or " + expression + " is null", bindings)
						: FilterCondition.from(expression + " < :" + binding, bindings);
				equal = FilterCondition.from(expression + " = :" + binding, bindings);
			}
			final List<FilterCondition> alternative = new ArrayList<>(equalPrefix);
			alternative.add(strictly);
			alternatives.add(FilterCondition.and(alternative));
			equalPrefix.add(equal);
		}
		return FilterCondition.or(alternatives);
	}
}
