/*
 * Gives ExplainRecordAction the Jackson type name "EXPLAIN" and changes nothing else.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExplainRecordAction;

@JsonTypeName("EXPLAIN")
abstract class ExplainRecordActionMixin extends ExplainRecordAction {

}
