/*
 * Holds one saved search filter: its name, owner, entity, view type, search definition and shared
 * flag, plus an identifier that may be absent. The short constructor creates an unshared filter
 * with a null id, and setFilterId can record the id later, but only while none is present.
 * Equality and hashing use only the id, so two filters that differ only in name or definition
 * count as equal.
 */
package com.drarara.mdm.dataui.domain.userprefs.filter;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;

import javax.annotation.Nullable;

public class SavedFilter {
	
	private FilterId filterId;
	private String filterName;
	private String ownerName;
	private EntityName entityName;
	private DataAccessViewType viewType;
	private SearchFilter filterDefinition;
	private boolean shared;
	
	/**
	 * The id may be null for a filter that has not been given one yet; every other reference
	 * argument is checked and a null one throws NullPointerException before any field is set.
	 */
	public SavedFilter(
			@Nullable FilterId filterId, 
			String name,
			String owner,
			EntityName entityName,
			DataAccessViewType viewType,
			SearchFilter filterDefinition,
			boolean shared) {
		this.filterId = filterId;
		this.filterName = checkNotNull(name);
		this.ownerName = checkNotNull(owner);
		this.entityName = checkNotNull(entityName);
		this.viewType = checkNotNull(viewType);
		this.filterDefinition = checkNotNull(filterDefinition);
		this.shared = shared;
	}
	
	public SavedFilter(
			String name,
			String owner,
			EntityName entityName,
			DataAccessViewType viewType,
			SearchFilter filterDefinition) {
		// Delegates with a null id and shared set to false.
		this(null, name, owner, entityName, viewType, filterDefinition, false);
	}
	
	/**
	 * Throws IllegalStateException if an id is already present, including one passed to the full
	 * constructor; passing null leaves the id unset, so a later call still succeeds.
	 */
	public void setFilterId(FilterId filterId) {
		checkState(this.filterId == null, "filterId could be set only once");
		this.filterId = filterId;
	}
	
	
	public FilterId getFilterId() {
		return filterId;
	}
	
	public String getFilterName() {
		return filterName;
	}
	/**
	 * Unlike the constructor, this setter and the definition setter do not reject null.
	 */
	public void setFilterName(String name) {
		this.filterName = name;
	}
	
	public SearchFilter getFilterDefinition() {
		return filterDefinition;
	}
	public void setFilterDefinition(SearchFilter filterDefinition) {
		this.filterDefinition = filterDefinition;
	}
	
	public boolean isShared() {
		return shared;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	
	public String getOwnerName() {
		return ownerName;
	}
	
	public EntityName getEntityName() {
		return entityName;
	}
	
	public DataAccessViewType getViewType() {
		return viewType;
	}

	/**
	 * Only filterId feeds the hash, so any filter without an id hashes to 31 (31 * 1 + 0), and the
	 * hash changes once setFilterId runs.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filterId == null) ? 0 : filterId.hashCode());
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
		SavedFilter other = (SavedFilter) obj;
		// Two filters whose ids are both null compare equal, whatever their other fields hold.
		if (filterId == null) {
			if (other.filterId != null)
				return false;
		} else if (!filterId.equals(other.filterId))
			return false;
		return true;
	}
	
	

}
