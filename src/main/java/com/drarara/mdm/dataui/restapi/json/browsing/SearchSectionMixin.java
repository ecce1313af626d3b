/*
 * Jackson mix-in for SearchSection that publishes its label key as label and omits that property
 * when the key is null or empty.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchSection;

abstract class SearchSectionMixin extends SearchSection {

    @Override
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("label")
    abstract public MessageKey getLabelKey();

}
