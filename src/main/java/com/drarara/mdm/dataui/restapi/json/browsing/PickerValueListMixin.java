package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.filters.PickerValueList;

/**
 * These signatures must match PickerValueList exactly, or the annotations attach to nothing.
 */
abstract class PickerValueListMixin extends PickerValueList {

    // hasMoreValues() is not a bean getter, so it is exposed explicitly
    @Override
    @JsonProperty("hasMoreValues")
    abstract public boolean hasMoreValues();

}
