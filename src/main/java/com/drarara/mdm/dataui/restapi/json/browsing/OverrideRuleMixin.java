/*
 * Jackson mix-in for OverrideRule that exposes the strategy enum as overrideStrategy and writes it
 * through EnumToLowerCamelSerializer instead of the default enum output.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.attributes.OverrideRule;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCamelSerializer;

abstract class OverrideRuleMixin extends OverrideRule {

    // REST API naming
    @Override
    @JsonProperty("overrideStrategy")
    @JsonSerialize(using = EnumToLowerCamelSerializer.class)
    abstract public OverrideStrategy getStrategy();
}
