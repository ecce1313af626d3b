/*
 * Jackson mix-in for SearchForm that publishes its label, description and search-tip keys as
 * label, description and searchTip, and hides the filter expression and the search fields from the
 * JSON.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;

abstract class SearchFormMixin extends SearchForm {

    /**
     * NON_EMPTY omits description when it is null or empty, so forms without one carry no
     * description key; searchTip below follows the same rule.
     */
    @Override
    @JsonProperty("description")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    abstract public MessageKey getDescriptionKey();
    
    @Override
    @JsonProperty("searchTip")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    abstract public MessageKey getSearchTipKey();

    @Override
    @JsonProperty("label")
    abstract public MessageKey getLabelKey();
    
    @Override
    @JsonIgnore
    abstract public String getFilterExpression();
    
    @Override
    @JsonIgnore
    abstract public ImmutableCollection<SearchField> getSearchFields();

}
