/*
 * Declares a lookup of a record attribute's resource URL within a query context; the golden id may
 * be null.
 */
package com.drarara.mdm.dataui.domain.lob;

import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import javax.annotation.Nullable;

public interface LargeObjectResourceUrlProvider {

	String getResourceUrl(QueryContext queryContext, String attributeName, RecordID recordId,
												@Nullable String goldenId);

}
