/*
 * Looks up the golden value of one form field on a golden record, either as it is now or as of a
 * given date. The dated lookup is declared nullable.
 */
package com.drarara.mdm.dataui.domain.fieldvalue;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;

import java.util.Date;

import javax.annotation.Nullable;

public interface FieldGoldenValueProvider {

	GoldenValue getGoldenValue(RecordID goldenId, FormField formField, DataAccessContext goldenContext);

	@Nullable
	GoldenValue getGoldenValue(RecordID goldenId, FormField formField, DataAccessContext goldenContext, Date asOfDate);
}
