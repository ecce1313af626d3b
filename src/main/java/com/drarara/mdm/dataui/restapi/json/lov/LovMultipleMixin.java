/*
 * Renames LovMultiple's getters in JSON: the nested LovSingle is written as "lovDescriptor",
 * through LovSingleSerializer, and the separator as "valueSeparator".
 */
package com.drarara.mdm.dataui.restapi.json.lov;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovMultiple;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovSingle;

abstract class LovMultipleMixin extends LovMultiple {

	@Override
	@JsonProperty("lovDescriptor")
	public abstract LovSingle getLov();
	
	@Override
	@JsonProperty("valueSeparator")
	public abstract String getSeparator();
}
