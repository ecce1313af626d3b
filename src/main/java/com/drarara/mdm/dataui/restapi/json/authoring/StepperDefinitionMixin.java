/*
 * Jackson mixin that hands StepperDefinition serialization to StepperDefinitionSerializer, which
 * writes the step tree.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

@JsonSerialize(using = StepperDefinitionSerializer.class)
abstract class StepperDefinitionMixin
	extends StepperDefinition
{

}
