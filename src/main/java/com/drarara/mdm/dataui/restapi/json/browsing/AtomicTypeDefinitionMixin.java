/*
 * Adjusts Jackson output for atomic type definitions: it hides the user-defined flag and renames
 * the label key to "userDefinedTypeLabel". It also writes the data type through
 * EnumToLowerCamelSerializer and leaves out size fields that are not set.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AtomicTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCamelSerializer;

abstract class AtomicTypeDefinitionMixin extends AtomicTypeDefinition {

	/**
	 * The boolean flag never appears in the JSON, and the label below is written only when Jackson
	 * does not consider it empty.
	 */
	@JsonIgnore
	@Override
	public abstract boolean isUserDefinedAtomicType();

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("userDefinedTypeLabel")
	@Override
	public abstract MessageKey getUserDefinedTypeLabelKey();

	@JsonSerialize(using = EnumToLowerCamelSerializer.class)
	@Override
	public abstract DataType getDataType();

	/**
	 * Length, precision and scale are each omitted when null, so a type with no length set carries
	 * no "length" key at all.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@Override
	public abstract Integer getLength();

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@Override
	public abstract Integer getPrecision();

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@Override
	public abstract Integer getScale();

}
