/*
 * Jackson mix-in that sends every SearchFilterType to SearchFilterTypeSerializer for its JSON
 * form.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

@JsonSerialize(using = SearchFilterTypeSerializer.class)
abstract class SearchFilterTypeMixin extends SearchFilterType {

}
