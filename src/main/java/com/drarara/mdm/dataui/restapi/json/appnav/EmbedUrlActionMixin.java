/*
 * Names EmbedUrlAction "embedUrl" in actionType; its properties keep default serialization.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.EmbedUrlAction;

@JsonTypeName("embedUrl")
abstract class EmbedUrlActionMixin extends EmbedUrlAction {

}
