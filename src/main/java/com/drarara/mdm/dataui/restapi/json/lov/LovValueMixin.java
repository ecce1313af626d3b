/*
 * Renames LovValue's label key to "label" when LovValue is serialized as a bean;
 * LovSingleSerializer writes its values by hand and does not go through this.
 */
package com.drarara.mdm.dataui.restapi.json.lov;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovValue;

public abstract class LovValueMixin extends LovValue {

    @Override
    @JsonProperty("label")
    public abstract MessageKey getLabelKey();
}
