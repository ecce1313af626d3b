/*
 * Serializes a duplicates management type as a plain string. The string is the name of the
 * DupsOperation operation type that matches the value's runtime class.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DupsMgmtType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.MergeOrSplitType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ReviewAndConfirmType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.SuggestionReviewType;

import java.io.IOException;

class DupsMgmtTypeSerializer extends StdSerializer<DupsMgmtType> {

	public DupsMgmtTypeSerializer() {
		super(DupsMgmtType.class);
	}

	@Override
	public void serialize(DupsMgmtType value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// The checks run in this order and the first match wins, so a value that implements more
		// than one of these types is written by the earliest branch.
		if (value instanceof SuggestionReviewType) {
			jgen.writeString(DupsOperation.OperationType.SUGGESTION_REVIEW.name());
		} else if (value instanceof MergeOrSplitType) {
			jgen.writeString(DupsOperation.OperationType.MERGE_OR_SPLIT.name());
		} else if (value instanceof ReviewAndConfirmType) {
			jgen.writeString(DupsOperation.OperationType.REVIEW_AND_CONFIRM.name());
		} else {
			// Any other DupsMgmtType implementation is written as JSON null instead of failing.
			jgen.writeNull();
		}
	}
}
