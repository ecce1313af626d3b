/*
 * Advanced search filter that wraps a set of filter criteria. It becomes a filter condition by
 * handing itself to a SearchFilterProcessor, which applies the handling for this filter type.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

/**
 * An advanced search filter.
 */
@AutoValue
public abstract class AdvancedSearchFilter implements SearchFilter {

	public abstract FilterCriteria getCriteria();
	
	public static AdvancedSearchFilter create(FilterCriteria criteria) {
		return new AutoValue_AdvancedSearchFilter(criteria);
	}

	@Override
	public FilterCondition process(SearchFilterProcessor visitor) {
		// A null processor is rejected with NullPointerException before dispatching.
		Preconditions.checkNotNull(visitor);
		return visitor.processSearchFilter(this);
	}

	@Override
	public boolean isOfType(SearchFilterType type) {
		return type == SearchFilterType.ADVANCED_FILTER_TYPE;
	}
}
