/*
 * OpenDashboardAction is written with actionType "embedDashboard", not a name derived from its
 * class.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenDashboardAction;

@JsonTypeName("embedDashboard")
abstract class OpenDashboardActionMixin extends OpenDashboardAction {

}
