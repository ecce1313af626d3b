/*
 * Describes which rows of an entity an operation may touch: none, all, or only rows matching one
 * or more filter expressions, and combines several such scopes with OR or AND. ALL_ROWS and
 * NO_ROWS are shared constants, and partial scopes come only from the factories, which reject null
 * or empty filters, so a PARTIAL scope always holds at least one filter.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.commons.util.lang.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RowScope implements Serializable{
	
	public static enum Type { NO_ROWS, ALL_ROWS, PARTIAL }
	
	public static final RowScope ALL_ROWS = new RowScope(Type.ALL_ROWS, null);
	public static final RowScope NO_ROWS = new RowScope(Type.NO_ROWS, null);

	private final Type mLevel;
	private final List<String> mFilters;
	private final String mFilter;

	/**
	 * Filters are sorted so that the same set yields the same combined string whatever its order;
	 * e.g. {b, a} gives (a) or (b), while a single filter stays unwrapped.
	 */
	private RowScope(Type pLevel, Set<String> pFilters) {
		super();
		this.mLevel = pLevel;
		if (pFilters != null) {
			final ArrayList<String> list = new ArrayList<String>(pFilters);
			Collections.sort(list);
			this.mFilters = Collections.unmodifiableList(list);
		} else {
			this.mFilters = Collections.emptyList();
		}
		if(mFilters.isEmpty()){
			mFilter = null;
		} else {
			if (mFilters.size() == 1) {
				mFilter = mFilters.get(0);
			} else {
				final StringBuilder bldr = new StringBuilder();
				for (String filter : mFilters) {
					if (bldr.length() != 0) {
						bldr.append(" or ");
					}
					bldr.append("(").append(filter).append(")");
				}
				mFilter = bldr.toString();
			}
		}
	}

	public static RowScope partialScope(String pFilter) {
		if (pFilter == null) {
			throw new IllegalArgumentException("Filter should not be null");
		}
		return new RowScope(Type.PARTIAL, Collections.singleton(pFilter));
	}
	
	public static RowScope partialScope(Set<String> pFilters) {
		if (pFilters == null || pFilters.isEmpty()) {
			throw new IllegalArgumentException("Filters should not be null or empty");
		}
		return new RowScope(Type.PARTIAL, pFilters);
	}

	public Type getLevel() {
		return mLevel;
	}

	public Collection<String> getFilters() {
		return mFilters;
	}

	public String getFilter() {
		return mFilter;
	}

	/**
	 * An ALL_ROWS entry ends the loop at once; NO_ROWS entries add nothing, so an empty input or
	 * one with only NO_ROWS yields NO_ROWS. Partial filters are pooled in a set, so duplicate
	 * filters collapse.
	 */
	public static RowScope mergeScopesOR(Collection<RowScope> pAttrScopes) {
		final Set<String> filters = new HashSet<String>();
		for (RowScope rowScope : pAttrScopes) {
			if (rowScope == ALL_ROWS) {
				return ALL_ROWS;
			} else if (rowScope.getLevel() == Type.PARTIAL) {
				filters.addAll(rowScope.getFilters());
			}
		}
		if (filters.isEmpty()) {
			return NO_ROWS;
		}
		return partialScope(filters);
	}
	
	/**
	 * Any NO_ROWS denies everything, while ALL_ROWS entries are neutral and dropped. The remaining
	 * filters are wrapped and joined into one filter, e.g. x and {a, b} gives (x) and ((a) or
	 * (b)); an empty input yields ALL_ROWS.
	 */
	public static RowScope mergeScopesAnd(Collection<RowScope> pAttrScopes) {
		if (pAttrScopes.stream().anyMatch(r -> r.isDenied())) {
			return NO_ROWS;
		}

		final List<RowScope> partialScopes = pAttrScopes.stream().filter(s -> s.authorizedForSomeRows())
				.collect(Collectors.toList());
		if (!partialScopes.isEmpty()) {
			final String andedFilter = partialScopes.stream().map(s -> "(" + s.getFilter() + ")")
					.collect(Collectors.joining(" and "));
			return RowScope.partialScope(andedFilter);
		} else {
			return ALL_ROWS;	
		}
	}

	/**
	 * Hash and equality use only the level and the combined filter string, so two partial scopes
	 * built from the same filter set compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mLevel == null) ? 0 : mLevel.hashCode());
		result = prime * result + ((mFilter == null) ? 0 : mFilter.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RowScope other = (RowScope) obj;
		if (mLevel != other.mLevel)
			return false;
		if (!ObjectUtils.nullSafeArrayEquals(getFilter(), other.getFilter()))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		if(this.mLevel!=Type.PARTIAL) {
			return mLevel.name();
		} else {
			return mLevel.name()+": "+getFilter();
		}
	}
	
	
	public boolean isDenied() {
		if(getLevel()==Type.NO_ROWS) { 
			return true;
		}
		return false;
	}

	public boolean authorizedForSomeRows() {
		if(getLevel()==Type.PARTIAL) {
			return true;
		}
		return false;
	}
	
	public boolean authorizedForAllRows() {
		if(getLevel()==Type.ALL_ROWS) {
			return true;
		}
		return false;
	}


}
