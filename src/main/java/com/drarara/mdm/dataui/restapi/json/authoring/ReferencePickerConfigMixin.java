/*
 * Jackson mixin that routes ReferencePickerConfig serialization to ReferencePickerConfigSerializer
 * instead of writing bean properties.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;

@JsonSerialize(using = ReferencePickerConfigSerializer.class)
abstract class ReferencePickerConfigMixin
	extends ReferencePickerConfig
{

}
