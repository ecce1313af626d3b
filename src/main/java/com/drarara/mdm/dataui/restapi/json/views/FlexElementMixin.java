/*
 * Gives FlexElement values polymorphic JSON: an "elementType" property carries the subtype's
 * logical name, taken from @JsonTypeName such as "formField" or "formChart", and a null or empty
 * flex value is omitted.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexElement;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "elementType")
abstract class FlexElementMixin implements FlexElement {

    @Override
    @JsonInclude(value = Include.NON_EMPTY)
    abstract public String getFlexValue();
}
