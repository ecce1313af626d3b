/*
 * Read-only contract for one parameter of a search form. It exposes the owning form, the
 * parameter's name and bind variable name, its data type and its display type. Display options
 * come back as an untyped map from getDisplayProperties, keyed by the string constants declared
 * here.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;

import java.io.Serializable;
import java.util.Map;

public interface ISearchParameter extends IUniquelyNamed, Serializable {

	/**
	 * Keys into the getDisplayProperties map. Values are typed Object, so readers must cast each
	 * entry themselves.
	 */
	String LOV_DISPLAY_MODE_PROPERTY = "lovDisplayMode";
	String LOV_SORT_MODE_PROPERTY = "lovSortMode";
	String DATA_LOOKUP_ENTITY_PROPERTY = "dataLookupEntity";
	String DATA_LOOKUP_FILTER_PROPERTY = "dataLookupFilter";
	String BOUND_SELECT_EXPRESSION_PROPERTY = "boundSelectExpression";
	String DATA_LOOKUP_USES_DISTINCT_PROPERTY = "dataLookupUsesDistinct";
	String DATA_LOOKUP_DISPLAYS_COUNT_PROPERTY = "dataLoookupDisplaysCount";
	String DATA_LOOKUP_TABLE_VIEW_PROPERTY = "dataLookupTableView";
	String DATA_LOOKUP_SORT_BY_COUNT_PROPERTY = "dataLookupSortByCount";
	String DATA_LOOKUP_SORT_EXPRESSION_PROPERTY = "dataLookupSortExpression";
	String DATA_LOOKUP_PRIMARY_TEXT_EXPRESSION_PROPERTY = "dataLookupPrimaryTextExpression";
	String DATA_LOOKUP_SECONDARY_TEXT_EXPRESSION_PROPERTY = "dataLookupSecondaryTextExpression";

	/**
	 * Prefix for naming search parameters, kept next to the display keys.
	 */
	String SEARCH_PARAM_PREFIX = "SearchParameter";

	ISearchForm getSearchForm();

	String getName();

	String getBindVariableName();

	@Deprecated
	boolean isMandatory();

	DataTypeInfo getDataTypeInfo();

	SearchDisplayType getDisplayType();

	Map<String, Object> getDisplayProperties();
}
