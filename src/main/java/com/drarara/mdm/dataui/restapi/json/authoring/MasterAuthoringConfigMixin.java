/*
 * Jackson mixin that sets the JSON names of MasterAuthoringConfig's two accessors.
 * defaultPublisher is left out when its Optional is empty, while allowOtherPublishers is always
 * written.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;

import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
public abstract class MasterAuthoringConfigMixin
	extends MasterAuthoringConfig
{

	@Override
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
	@JsonProperty("defaultPublisher")
	public abstract Optional<String> defaultPublisher();

	/**
	 * ALWAYS overrides any wider inclusion setting, so a false flag is written too.
	 */
	@Override
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@JsonProperty("allowOtherPublishers")
	public abstract boolean allowOtherPublishers();
}
