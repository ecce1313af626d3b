/*
 * Sets the JSON names of attribute definitions' boolean flags, and drops the sequence name and the
 * survivorship rule when they are not set.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.SurvivorshipRule;

abstract class AttributeDefinitionMixin extends AttributeDefinition {

	/**
	 * Without an explicit name Jackson strips the "is" prefix from a boolean getter and would
	 * write "identifierAttribute"; the three flags below follow the same pattern.
	 */
	@Override
	@JsonProperty("isIdentifierAttribute")
	public abstract boolean isIdentifierAttribute();

	@Override
	@JsonProperty("isMandatoryAttribute")
	public abstract boolean isMandatoryAttribute();

	@Override
	@JsonProperty("isBasicEntityAttribute")
	public abstract boolean isBasicEntityAttribute();

	@Override
	@JsonProperty("isBuiltInAttribute")
	public abstract boolean isBuiltInAttribute();

	/**
	 * NON_EMPTY drops both a null and an empty sequence name, while the survivorship rule below is
	 * dropped only when null.
	 */
	@Override
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	public abstract String getIdentifierSequenceName();

	@Override
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public abstract SurvivorshipRule getSurvivorshipRule();
}
