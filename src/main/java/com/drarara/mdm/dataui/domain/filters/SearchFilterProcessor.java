/*
 * Visitor over search filter kinds: each filter's process method calls the overload for its own
 * class. An implementation decides how each kind becomes a FilterCondition.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;

/**
 * Processor for the different types of search filter.
 */
public interface SearchFilterProcessor {

	FilterCondition processSearchFilter(TextSearchFilter filter);

	FilterCondition processSearchFilter(SearchFormSearchFilter filter);

	FilterCondition processSearchFilter(SemqlSearchFilter filter);

	FilterCondition processSearchFilter(AdvancedSearchFilter filter);

}
