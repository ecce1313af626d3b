/*
 * Tags FormDashboard with the type name "formDashboard" for the "elementType" property.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormDashboard;

@JsonTypeName(value = "formDashboard")
abstract class FormDashboardMixin extends FormDashboard {

}
