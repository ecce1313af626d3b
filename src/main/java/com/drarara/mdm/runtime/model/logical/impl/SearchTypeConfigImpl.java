/*
 * Describes one search type as a kind plus an enabled flag, with a search form only for the custom
 * kind. The constructor is private, so instances come from the static factories. Each is-method
 * tests the kind, so exactly one of them is true for any instance.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public final class SearchTypeConfigImpl implements ISearchTypeConfig, Serializable {

	/**
	 * Drives both the is-methods and toString, which prints the constant name.
	 */
	private enum Kind {
		TEXT, SEMQL, ADVANCED, BY_FORM, CUSTOM
	}

	private final Kind kind;
	private final boolean enabled;
	private final ISearchForm searchForm;

	private SearchTypeConfigImpl(Kind kind, boolean enabled, ISearchForm searchForm) {
		this.kind = kind;
		this.enabled = enabled;
		this.searchForm = searchForm;
	}

	public static SearchTypeConfigImpl builtInTextSearchConfig(boolean enabled) {
		return new SearchTypeConfigImpl(Kind.TEXT, enabled, null);
	}

	public static SearchTypeConfigImpl builtInSemQLSearchConfig(boolean enabled) {
		return new SearchTypeConfigImpl(Kind.SEMQL, enabled, null);
	}

	public static SearchTypeConfigImpl builtInAdvancedSearchConfig(boolean enabled) {
		return new SearchTypeConfigImpl(Kind.ADVANCED, enabled, null);
	}

	public static SearchTypeConfigImpl builtInByFormSearchConfig(boolean enabled) {
		return new SearchTypeConfigImpl(Kind.BY_FORM, enabled, null);
	}

	public static SearchTypeConfigImpl customSearchConfig(boolean enabled, ISearchForm searchForm) {
		// Only the custom kind takes a form, and a null form throws NullPointerException here; the
		// built-in factories always store null.
		return new SearchTypeConfigImpl(Kind.CUSTOM, enabled, Preconditions.checkNotNull(searchForm));
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isBuiltInTextSearch() {
		return kind == Kind.TEXT;
	}

	@Override
	public boolean isBuiltInSemQLSearch() {
		return kind == Kind.SEMQL;
	}

	@Override
	public boolean isBuiltInAdvancedSearch() {
		return kind == Kind.ADVANCED;
	}

	@Override
	public boolean isBuiltInByFormSearch() {
		return kind == Kind.BY_FORM;
	}

	@Override
	public boolean isCustomSearch() {
		return kind == Kind.CUSTOM;
	}

	@Override
	public ISearchForm getSearchForm() {
		return searchForm;
	}

	@Override
	public String toString() {
		// Examples: builtInTextSearchConfig(false) gives "TEXT (disabled)", and an enabled custom
		// config with a form named Quick gives "CUSTOM Quick".
		return kind + (searchForm != null ? " " + searchForm.getName() : "") + (enabled ? "" : " (disabled)");
	}
}
