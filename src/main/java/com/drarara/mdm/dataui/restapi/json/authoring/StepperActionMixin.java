/*
 * Jackson mixin that keeps StepperAction's type and options out of its JSON, leaving its other
 * properties as Jackson finds them.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;

// Skip uneeded data
abstract class StepperActionMixin
	extends StepperAction
{

	@JsonIgnore
	@Override
	public abstract StepperAction.Type getType();

	@JsonIgnore
	@Override
	public abstract StepperAction.Options getOptions();

}
