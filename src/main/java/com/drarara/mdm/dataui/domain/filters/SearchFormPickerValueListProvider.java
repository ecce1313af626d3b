/*
 * Contract for value-picker data: the display text for a stored value, which is null when none is
 * found, and the candidate values for search text under the given bindings.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Map;

import javax.annotation.Nullable;

public interface SearchFormPickerValueListProvider {

	@Nullable
	Object getPickerPrimaryText(SearchField field, Object pickerValue);

	PickerValueList fetchPickerValueList(SearchField field, Map<String, TypedData> bindings, String searchText);
}
