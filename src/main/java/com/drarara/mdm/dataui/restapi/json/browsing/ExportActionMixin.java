/*
 * Gives ExportAction the Jackson type name "EXPORT" and changes nothing else.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExportAction;

@JsonTypeName("EXPORT")
abstract class ExportActionMixin extends ExportAction {

}
