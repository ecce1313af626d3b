package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Provides value lists for criteria in a Advanced Search filter.
 */
public interface AdvancedSearchCriterionValueListProvider {

	/**
	 * Returns the list of usable values for a given criterion.
	 *
	 * @param dataAccessContext      the data access context. Cannot be null.
	 * @param searchText             search text use to filter the values. Can be null or empty.
	 * @param filterCriteria         the whole filter criteria this criterion belongs to. Cannot be null.
	 * @param criterion              the criterion to determine the possible values for. Cannot be null.
	 * @return the values
	 */
	List<AdvancedSearchValue> getCriterionValueList(@Nullable String searchText,
												FilterCriteria filterCriteria,
												FilterCriterion criterion,
												DataAccessContext dataAccessContext);

}
