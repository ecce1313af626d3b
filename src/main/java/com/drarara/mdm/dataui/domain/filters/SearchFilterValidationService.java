package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;

/**
 * Service performing the validation of search filters
 *
 */

public interface SearchFilterValidationService {

	/**
	 * Checks if the given filter is in a valid state for processing.
	 * 
	 * @param filter
	 *            a search filter.
	 * @param context
	 *            the validation context.
	 * @return true if the filter is in a valid state for processing, false
	 *         otherwise.
	 */
	boolean isSearchFilterValid(SearchFilter filter, ValidationContext context);

	/**
	 * Supplies what validation may need beyond the filter itself: the data access context and the
	 * search forms.
	 */
	interface ValidationContext {
		DataAccessContext getDataAccessContext();

		SearchForms getSearchForms();
	}

}
