/*
 * Describes a named, directed link from one view to a target view, joined through a list of
 * attribute-name predicates.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import java.util.List;

public interface IViewNavigation {

	String getName();

	IView getView();

	IView getToView();

	NavigationCardinality getCardinality();

	List<JoinPredicate> getJoinPredicates();


	boolean isToOne();

	boolean isToMany();

	/**
	 * Only PUBLIC visibility counts; every other value, and null, gives false.
	 */
	default boolean isPublic() {
		if (getVisibility() == Visibility.PUBLIC) {
			return true;
		}
		return false;
	}

	Visibility getVisibility();

	boolean isDeprecated();
}
