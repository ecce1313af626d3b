/*
 * Shapes the JSON for consolidation rules. The strategy is written as "consolidationStrategy"
 * through EnumToLowerCamelSerializer, publisher label keys are written as "publisherLabels", and
 * the custom ranking expression is written only when it is set.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ConsolidationRule;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCamelSerializer;

abstract class ConsolidationRuleMixin extends ConsolidationRule {

	@Override
	@JsonProperty("consolidationStrategy")
	@JsonSerialize(using = EnumToLowerCamelSerializer.class)
	public abstract ConsolidationStrategy getStrategy();

	@JsonProperty("publisherLabels")
	@Override
	public abstract ImmutableList<MessageKey> getPublisherLabelKeys();

	/**
	 * NON_EMPTY omits the expression when it is null or an empty string, so a rule without a
	 * custom ranking carries no such key.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@Override
	public abstract String getCustomRankingExpression();

}
