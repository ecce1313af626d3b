/*
 * Jackson mix-in that publishes LovTypeDefinition's label key under the JSON name lovTypeLabel
 * instead of the name derived from the getter.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.attributes.LovTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

abstract class LovTypeDefinitionMixin extends LovTypeDefinition {

    @Override
    @JsonProperty("lovTypeLabel")
    abstract public MessageKey getLovTypeLabelKey();

}
