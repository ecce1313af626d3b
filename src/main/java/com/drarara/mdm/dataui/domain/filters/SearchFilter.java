package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

/**
 * A generic search filter structure.
 */
public interface SearchFilter {

	/**
	 * Processes the filter.
	 * 
	 * @param processor
	 *            the processor.
	 * @return the filter condition.
	 */
	FilterCondition process(SearchFilterProcessor processor);

	/**
	 * Indicates whether this filter is of the given type.
	 * 
	 * @param filterType
	 *            the filter type.
	 * @return true if the filter is of this type.
	 */
	boolean isOfType(SearchFilterType filterType);

}
