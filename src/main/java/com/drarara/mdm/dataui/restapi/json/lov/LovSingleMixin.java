/*
 * Routes every LovSingle through LovSingleSerializer instead of Jackson's default bean
 * serialization.
 */
package com.drarara.mdm.dataui.restapi.json.lov;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovSingle;

@JsonSerialize(using = LovSingleSerializer.class)
abstract class LovSingleMixin extends LovSingle {

}
