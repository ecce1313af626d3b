/*
 * Names ViewProfileAction "viewProfile" in actionType; its properties keep default serialization.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.ViewProfileAction;

@JsonTypeName("viewProfile")
abstract class ViewProfileActionMixin extends ViewProfileAction {

}
