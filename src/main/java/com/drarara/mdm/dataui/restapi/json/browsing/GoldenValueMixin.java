/*
 * Writes a golden value with its data row's fields inlined at the same level instead of nested,
 * leaving out the row's "recordId".
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.fieldvalue.GoldenValue;

abstract class GoldenValueMixin extends GoldenValue {

	@JsonUnwrapped
	@JsonIgnoreProperties("recordId")
	@Override
	public abstract DataRow getDataRow();

}
