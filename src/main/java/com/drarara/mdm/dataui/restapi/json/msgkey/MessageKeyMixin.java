/*
 * Marks MessageKey, once this is registered as its mix-in, to be written by MessageKeySerializer.
 */
package com.drarara.mdm.dataui.restapi.json.msgkey;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

@JsonSerialize(using = MessageKeySerializer.class)
abstract class MessageKeyMixin extends MessageKey {

}
