/*
 * Names GlobalSearchAction "globalSearch" in actionType; none of its properties is renamed or
 * hidden.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.GlobalSearchAction;

@JsonTypeName("globalSearch")
abstract class GlobalSearchActionMixin extends GlobalSearchAction {

}
