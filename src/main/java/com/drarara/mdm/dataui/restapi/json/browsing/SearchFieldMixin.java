/*
 * Jackson mix-in that routes every SearchField through SearchFieldSerializer instead of
 * bean-property serialization.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;

@JsonSerialize(using = SearchFieldSerializer.class)
public abstract class SearchFieldMixin extends SearchField {

}
