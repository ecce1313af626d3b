/*
 * Uniquely named entity search form with a SemQL condition and parameters.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface ISearchForm extends IUniquelyNamed {

	String getName();

	String getSemQLCondition();

	List<ISearchParameter> getSearchParameters();

	IEntity getEntity();
}
