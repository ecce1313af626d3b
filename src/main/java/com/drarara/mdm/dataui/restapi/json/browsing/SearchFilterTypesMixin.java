/*
 * Jackson mix-in for SearchFilterTypes that hides the isEmpty flag and the declared search forms
 * from its JSON output.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

abstract class SearchFilterTypesMixin extends SearchFilterTypes {

	@Override
	@JsonIgnore
	public abstract boolean isEmpty();

	@Override
	@JsonIgnore
	public abstract SearchForms getDeclaredSearchForms();
	
}
