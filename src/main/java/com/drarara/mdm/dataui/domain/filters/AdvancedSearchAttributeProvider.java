package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Implementations return the attributes that match an optional search text. A null text is
 * allowed; a null context is not.
 */
public interface AdvancedSearchAttributeProvider {

	/**
	 * Return the advanced search attributes.
	 * 
	 * @param searchText search text use to filter the attributes. Can be null.
	 * @param context the data access context. Cannot be null.
	 * 
	 * @return advanced search attributes matching the search text.
	 */
	Collection<AdvancedSearchAttribute> getAdvancedSearchAttributes(
			@Nullable String searchText,
			DataAccessContext context);
}
