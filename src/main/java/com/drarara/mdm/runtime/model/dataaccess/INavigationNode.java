package com.drarara.mdm.runtime.model.dataaccess;

/**
 * A navigation from a view to another view of the data access model (the data manager's name for a
 * {@link IViewNavigation}).
 */
public interface INavigationNode {

	String getName();

	IView getToView();
}
