/*
 * Immutable base for a named navigation from one view to a target view. The package-private
 * constructor sets the join predicates, cardinality, visibility and deprecation flag once.
 * Subclasses supply the rest of IViewNavigation; the getters here return the stored values, and
 * isToOne and isToMany are derived from the cardinality.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

import java.util.List;

/**
 * Abstract class for {@link IViewNavigation} implementations.
 */
public abstract class AbstractViewNavigation implements IViewNavigation {

	private final String name;
	private final View view;
	private final View toView;
	private final NavigationCardinality cardinality;
	private final List<JoinPredicate> joinPredicates;
	private final Visibility visibility;
	private final boolean deprecated;

	/**
	 *
	 * @param pName the navigation name.
	 * @param pView the {@link IView} that initiate navigation.
	 * @param pToView the resulting {@link IView}
	 * @param joinPredicates the join predicates of the navigation.
	 */
	AbstractViewNavigation(String pName, View pView, View pToView, List<JoinPredicate> joinPredicates,
			NavigationCardinality pCardinality, Visibility visibility, boolean deprecated) {
		name = pName;
		view = pView;
		toView = pToView;
		this.visibility = visibility;
		this.deprecated = deprecated;
		// Copies the predicates into an immutable list, so later changes to the caller's list do
		// not reach this navigation and callers of getJoinPredicates cannot modify it; Guava's
		// copyOf throws NullPointerException on a null list or a null element.
		this.joinPredicates = ImmutableList.copyOf(joinPredicates);
		cardinality = pCardinality;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public View getToView() {
		return toView;
	}

	@Override
	public List<JoinPredicate> getJoinPredicates() {
		return joinPredicates;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(view.getViewName());
		stringBuilder.append(" -> ");
		// The target view may be null and is printed as <noview>; the source view is dereferenced
		// without a check, so it must be non-null.
		stringBuilder.append((toView == null) ? "<noview>" : toView.getViewName());
		stringBuilder.append(" [Cardinality:");
		stringBuilder.append(cardinality);
		stringBuilder.append(", Name:");
		stringBuilder.append(name);
		stringBuilder.append(", Class:");
		stringBuilder.append(getClass().getSimpleName());
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	@Override
	public NavigationCardinality getCardinality() {
		return cardinality;
	}

	@Override
	public boolean isToOne() {
		// A null cardinality, or any value other than TO_ONE or TO_MANY, makes both isToOne and
		// isToMany return false.
		if (cardinality == NavigationCardinality.TO_ONE) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isToMany() {
		if (cardinality == NavigationCardinality.TO_MANY) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDeprecated() {
		return deprecated;
	}

	@Override
	public Visibility getVisibility() {
		return visibility;
	}

}
