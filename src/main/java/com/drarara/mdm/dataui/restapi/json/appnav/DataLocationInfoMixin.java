/*
 * Makes DataLocationInfo write its name through DataLocationNameSerializer rather than serializing
 * the DataLocationName object with default bean rules.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.dloc.DataLocationInfo;
import com.drarara.mdm.dataui.infra.json.corert.DataLocationNameSerializer;

abstract class DataLocationInfoMixin extends DataLocationInfo {

	@Override
	@JsonSerialize(using = DataLocationNameSerializer.class)
	public abstract DataLocationName getName();

}
