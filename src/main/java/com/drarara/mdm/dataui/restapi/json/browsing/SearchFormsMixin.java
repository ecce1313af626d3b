/*
 * Jackson mix-in for SearchForms that suppresses the isEmpty flag and publishes the contained
 * forms, read through iterator(), as a forms array.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;

import java.util.Iterator;

abstract class SearchFormsMixin extends SearchForms {

    @Override
    @JsonIgnore
    abstract public boolean isEmpty();
    
    @Override
    @JsonProperty("forms")
    abstract public Iterator<SearchForm> iterator();

}
