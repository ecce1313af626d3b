/*
 * Names FolderAction "folder" in actionType, with default handling for its other properties.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.FolderAction;

@JsonTypeName("folder")
abstract class FolderActionMixin extends FolderAction {

}
