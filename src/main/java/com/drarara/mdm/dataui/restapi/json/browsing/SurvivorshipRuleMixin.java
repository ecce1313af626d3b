/*
 * Jackson mix-in for SurvivorshipRule that maps its label, attribute-label and documentation keys
 * to ruleLabel, attributeLabels and ruleDocumentation, and drops consolidationRule when it is
 * null.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ConsolidationRule;
import com.drarara.mdm.dataui.domain.appmodel.attributes.SurvivorshipRule;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

abstract class SurvivorshipRuleMixin extends SurvivorshipRule {

    /**
     * Renamed to ruleLabel, in line with the other label properties here that drop the Key suffix.
     */
    @Override
    @JsonProperty("ruleLabel")
    abstract public MessageKey getRuleLabelKey();

    // REST API naming
    @Override
    @JsonProperty("attributeLabels")
    abstract public ImmutableCollection<MessageKey> getAttributeLabelKeys();

    // REST API naming
    @Override
    @JsonProperty("ruleDocumentation")
    abstract public MessageKey getRuleDocumentationKey();

    // Simpler JSON if null
    @Override
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    abstract public ConsolidationRule getConsolidationRule();

}
