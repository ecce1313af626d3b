/*
 * Serializes a long text as the bare JSON string returned by getAsString, rather than as an object
 * of its properties.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonValue;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;

public abstract class LongTextMixin implements ILongText {

	@Override
	@JsonValue
	public abstract String getAsString();

}
