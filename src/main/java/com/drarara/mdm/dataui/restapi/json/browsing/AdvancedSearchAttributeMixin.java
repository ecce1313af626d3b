/*
 * Writes the advanced search attribute's label key under the JSON property "label" instead of
 * Jackson's default "labelKey".
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttribute;

abstract class AdvancedSearchAttributeMixin extends AdvancedSearchAttribute {

	@JsonProperty("label")
	@Override
	public abstract MessageKey getLabelKey();

}
