/*
 * Defines a named search form on an entity, with a SemQL condition and an ordered list of
 * parameters that the form creates itself.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFormImpl implements ISearchForm {

	private EntityImpl entity;
	private String name;
	private String semQLCondition;

	private List<ISearchParameter> searchParameters;

	public SearchFormImpl(EntityImpl entity, String name, String semQLCondition) {
		super();
		// Starts empty so addSearchParameter can append right away.
		this.searchParameters = new ArrayList<ISearchParameter>();
		this.entity = entity;
		this.name = name;
		this.semQLCondition = semQLCondition;
	}

	@Override
	public String getUniqueName() {
		// The unique name is just the form name, which SearchParameterImpl also uses as the prefix
		// of each parameter's unique name.
		return getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "SearchForm." + getUniqueName();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSemQLCondition() {
		return semQLCondition;
	}

	@Override
	public List<ISearchParameter> getSearchParameters() {
		return searchParameters;
	}

	/**
	 * Builds the parameter with this form as its owner, appends it and returns it so the caller
	 * can keep configuring it; duplicate names are not rejected.
	 */
	public SearchParameterImpl addSearchParameter(String name, String bindingName, DataTypeInfo dataTypeInfo,
			SearchDisplayType displayType, Map<String, Object> displayProperties) {

		SearchParameterImpl searchParam = new SearchParameterImpl(this, name, bindingName, dataTypeInfo, displayType,
				displayProperties);
		searchParameters.add(searchParam);
		return searchParam;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		return getName();
	}

}
