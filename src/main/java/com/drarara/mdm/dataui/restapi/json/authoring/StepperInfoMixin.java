/*
 * Jackson mixin that omits StepperInfo's master authoring config from JSON when the Optional is
 * empty. A present config is written under the property rules of MasterAuthoringConfigMixin.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.restapi.authoring.StepperInfo;

import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
public abstract class StepperInfoMixin
	extends StepperInfo
{
	@Override
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
	public abstract Optional<MasterAuthoringConfig> getMasterAuthoringConfig();
}
