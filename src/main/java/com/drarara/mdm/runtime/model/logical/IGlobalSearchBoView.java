/*
 * One business view offered by global search, with its position, search type and parameter, a cap
 * on results, and the way results are shown.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IGlobalSearchBoView extends IUniquelyNamed {

	Integer getPosition();

	IBusinessObjectView getBusinessObjectView();

	ISearchTypeConfig getSearchTypeConfig();

	ISearchParameter getSearchParameter();

	Integer getMaxResults();

	BrowseBusinessViewAction.ViewType getViewType();

	String getName();

}
