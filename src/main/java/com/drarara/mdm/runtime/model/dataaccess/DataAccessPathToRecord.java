/*
 * Holds a non-empty, chained list of view navigations leading from a starting view to a record.
 * The chain is checked once, in the private constructor that every factory passes through. A path
 * is to-many when any segment is to-many, and to-one otherwise. Reversal maps each segment through
 * the data access model and flips the order, and the result goes through the same chain check.
 * Equality and hashing depend only on the segment list.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * A DataAccessPathToRecord represents a path in the data access model from a view
 * to a record. 
 * It can be to one or to many paths.

 * It supports lineage and lineage reversal.
 * <p>
 * 
 */
public class DataAccessPathToRecord {
	
	private final ImmutableList<IViewNavigation> navigationPath;

	private DataAccessPathToRecord(final ImmutableList<IViewNavigation> navigationPath) {
		// Each segment's target view must equal the next segment's source view: [A→B, B→C] passes,
		// while [A→B, C→D] throws IllegalArgumentException naming both segments.
		Preconditions.checkArgument(!navigationPath.isEmpty());

		for (int i = 1; i < navigationPath.size(); ++i) {
			IViewNavigation previous = navigationPath.get(i - 1);
			IViewNavigation current = navigationPath.get(i);
			Preconditions.checkArgument(previous.getToView().equals(current.getView()),
					"inconsistent path: %s.getToView() is expected to be %s.getView()", previous, current);
		}
		this.navigationPath = navigationPath;
	}

	/**
	 * @return the path from the view to the record.
	 */
	public ImmutableList<IViewNavigation> getNavigationPath() {
		return navigationPath;
	}
	
	public boolean isToMany() {
		return isToMany(navigationPath);
	}

	public boolean isToOne() {
		return isToOne(navigationPath);
	}
	

	/**
	 * Throws IllegalArgumentException for a to-one path, because createManyPath requires at least
	 * one to-many segment.
	 */
	public DataAccessManyPath toDataAccessManyPath() {
		return DataAccessManyPath.createManyPath(navigationPath);
	}
	
	
	public IViewNavigation getLastPathSegment() {
		return navigationPath.get(navigationPath.size()-1);
	}
	
	public IView getStartingView() {
		return getFirstPathSegment().getView();
	}

	public IViewNavigation getFirstPathSegment() {
		return getNavigationPath().get(0);
	}

	public IView getEndingView() {
		return getLastPathSegment().getToView();
	}
	
	/**
	* Returns the semql path to the record referenced by the path as a string.
	* 
	* 
	* @return the semql path to the record referenced by the path as a string.
	*/
	public String semqlPath() {
		// Joins segment names with dots, so navigations named Orders then Lines give
		// "Orders.Lines".
		return Joiner.on(".").join(Iterables.transform(getNavigationPath(),IViewNavigation::getName));
	}

	public DataAccessPathToRecord popLastSegment() {
		// Requires at least two segments, because removing the only one would leave an empty path,
		// which the constructor rejects.
		Preconditions.checkState(getNavigationPath().size()>1);
		return create(getNavigationPath().subList(0, getNavigationPath().size() - 1));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.navigationPath == null) ? 0 : this.navigationPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DataAccessPathToRecord other = (DataAccessPathToRecord) obj;
		if (this.navigationPath == null) {
			if (other.navigationPath != null) {
				return false;
			}
			else {
				return true;
			}
		}
		else if (!this.navigationPath.equals(other.navigationPath)) {
			return false;
		}
		return true;
	}

	public static boolean isToOne(List<IViewNavigation> navigationNodePath) {
		Preconditions.checkArgument(!navigationNodePath.isEmpty());
		return ! isToMany(navigationNodePath);
	}

	/**
	 * Empty lists are rejected before the scan, so isToOne never returns true for an empty path.
	 */
	public static boolean isToMany(List<IViewNavigation> navigationNodePath) {
		Preconditions.checkArgument(!navigationNodePath.isEmpty());
		return Iterables.any(navigationNodePath, IViewNavigation::isToMany);
	}
	
	public static DataAccessPathToRecord create(List<IViewNavigation> navigationPath) {
		// copyOf gives the path an immutable snapshot that later changes to the caller's list
		// cannot reach.
		return new DataAccessPathToRecord(ImmutableList.copyOf(navigationPath));
	}

	public static DataAccessPathToRecord create(IViewNavigation first, IViewNavigation...rest) {
		// Lists.asList puts first ahead of rest, so this overload always receives at least one
		// segment.
		return create(Lists.asList(first, rest));
	}

	public DataAccessPathToRecord reverse(IDataAccessModel dataAccessModel) {
		// [A→B, B→C] becomes [reverse(B→C), reverse(A→B)], that is C→B then B→A, so the chain
		// check still holds when each reverse swaps its views.
		ImmutableList<IViewNavigation> reversedPath = FluentIterable.from(getNavigationPath())
				.transform(dataAccessModel::reverseNavigation).toList().reverse();
		return create(reversedPath);
	}

	public boolean canBeReversed(IDataAccessModel dataAccessModel) {
		// True only if the model can reverse every segment. Call it before reverse, which maps the
		// segments without this check.
		return Iterables.all(getNavigationPath(),dataAccessModel::canReverseNavigation);
	}
}
