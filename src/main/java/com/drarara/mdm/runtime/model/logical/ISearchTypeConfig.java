package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * One way to search the records of a business view: a built-in search or a custom search form.
 */
public interface ISearchTypeConfig {

	boolean isEnabled();

	boolean isBuiltInTextSearch();

	boolean isBuiltInSemQLSearch();

	boolean isBuiltInAdvancedSearch();

	boolean isBuiltInByFormSearch();

	boolean isCustomSearch();

	/**
	 * @return the search form of a custom search, null for the built-in ones.
	 */
	@Nullable
	ISearchForm getSearchForm();
}
