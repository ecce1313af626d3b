/*
 * Jackson mixin that renames FieldMetadata's reference picker config to "referencePicker". Through
 * NON_EMPTY it omits the property when the Optional is empty, and a present value is written by
 * ReferencePickerConfigSerializer.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;

import java.util.Optional;

abstract class FieldMetadataMixin
	extends FieldMetadata
{

	@Override
	@JsonProperty("referencePicker")
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
	public abstract Optional<ReferencePickerConfig> getReferencePickerConfig();

}
