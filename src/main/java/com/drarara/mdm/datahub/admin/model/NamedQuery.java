/*
 * Mutable bean for a named query: its query objects, one of which is referenced as the root, its
 * parameters, and the filter and sort text with an optional default row limit.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A query over a tree of query objects, published with its parameters, filter and sort.
 */
public class NamedQuery extends ModelElement {
	/**
	 * True by default, so a newly created query is active until it is switched off.
	 */
	protected boolean active = true;
	/**
	 * Boxed so that null, meaning no default limit, stays apart from a limit of zero.
	 */
	protected Integer defaultLimit;
	protected String filter;
	protected String sort;
	protected QueryObject rootQueryObject;
	/**
	 * Both lists start empty and the getters return the live lists, so callers can fill them in
	 * place.
	 */
	protected List<QueryObject> queryObjects = new ArrayList<>();
	protected List<QueryParameter> queryParameters = new ArrayList<>();
	public boolean isActive() {
		return this.active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	@Nullable
	public Integer getDefaultLimit() {
		return this.defaultLimit;
	}
	public void setDefaultLimit(Integer defaultLimit) {
		this.defaultLimit = defaultLimit;
	}
	@Nullable
	public String getFilter() {
		return this.filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	@Nullable
	public String getSort() {
		return this.sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	/**
	 * Only the root object's id is written to JSON, so the full object must appear elsewhere in
	 * the same document, for example in queryObjects, for the id to resolve on reading.
	 */
	@JsonIdentityReference(alwaysAsId=true)
	@Nullable
	public QueryObject getRootQueryObject() {
		return this.rootQueryObject;
	}
	public void setRootQueryObject(QueryObject rootQueryObject) {
		this.rootQueryObject = rootQueryObject;
	}
	public List<QueryObject> getQueryObjects() {
		return this.queryObjects;
	}
	public void setQueryObjects(List<QueryObject> queryObjects) {
		this.queryObjects = queryObjects;
	}
	public List<QueryParameter> getQueryParameters() {
		return this.queryParameters;
	}
	public void setQueryParameters(List<QueryParameter> queryParameters) {
		this.queryParameters = queryParameters;
	}
}
