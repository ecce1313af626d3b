/*
 * Describes one search form parameter: its name, bind variable name, data type, display type and
 * display properties, tied back to the owning form.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;

import java.util.HashMap;
import java.util.Map;

public class SearchParameterImpl implements ISearchParameter {

	private ISearchForm searchForm;
	private String name;
	private String bindVariableName;
	private boolean mandatory;
	private DataTypeInfo dataTypeInfo;
	private SearchDisplayType displayType;
	private Map<String, Object> displayProperties;

	public SearchParameterImpl(ISearchForm searchForm, String name, String bindVariableName, DataTypeInfo dataTypeInfo,
			SearchDisplayType displayType, Map<String, Object> displayProperties) {
		super();
		this.searchForm = searchForm;
		this.name = name;
		this.bindVariableName = bindVariableName;
		this.dataTypeInfo = dataTypeInfo;
		this.displayType = displayType;
		// Copies the given map so later changes to the caller's map do not reach this parameter. A
		// null map makes the HashMap copy constructor throw NullPointerException.
		this.displayProperties = new HashMap<String, Object>(displayProperties);
	}

	@Override
	public SearchDisplayType getDisplayType() {
		return displayType;
	}

	@Override
	public String getUniqueName() {
		// Prefixes the form's unique name, so parameter city on form ByCity gives ByCity.city, and
		// its prefixed name is SearchParameter.ByCity.city.
		return searchForm.getUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "SearchParameter." + getUniqueName();
	}

	@Override
	public ISearchForm getSearchForm() {
		return searchForm;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBindVariableName() {
		return bindVariableName;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		return dataTypeInfo;
	}

	@Override
	public Map<String, Object> getDisplayProperties() {
		// Returns the internal copy itself, so callers can change it in place.
		return displayProperties;
	}

}
