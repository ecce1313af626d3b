package com.drarara.mdm.dataui.domain.appmodel.explain.dups;

import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsData;

/**
 * A provider of Explain Matches Tables contents
 */
public interface ExplainDupsDataProvider {

	/**
	 * Returns the contents {@link DupsData} of the Explain Matches Tables for the given {@link ExplainDupsDescriptor} and the given {@link RecordID}
	 * representing the golden record
	 * @param currentQueryContext the current query context
	 * @param explainDupsDescriptor the explain dups descriptor
	 * @param goldenRecordID the golden record ID
	 * @return the contents of the Explain Matches Tables for the given golden record
	 */
	DupsData explainMatchesForGoldenRecord(QueryContext currentQueryContext, ExplainDupsDescriptor explainDupsDescriptor, RecordID goldenRecordID);
	
}
