/*
 * Defines the contract for fetching a record's timeline, with one method per event kind: source
 * data changes, data entries, overrides and unoverrides. Each method takes an upper batch id that
 * bounds its history. Only the override and unoverride methods take survivorship rule names, which
 * decide which authoring rows count as each kind.
 */
package com.drarara.mdm.dataui.domain.timeline.impl;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.timeline.DataEntryEvent;
import com.drarara.mdm.dataui.domain.timeline.DataOverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.DataUnoverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.SourceDataChangeEvent;

import java.util.List;
import java.util.Set;

public interface TimelineQueryService {

	List<SourceDataChangeEvent> fetchExternalDataHistory(
			RecordID recordId, DataAccessContext recordIdContext,
			ExpressionSet selectExpressions, BatchId upToBatch);

	List<DataEntryEvent> fetchDataEntryHistory(
			RecordID recordId, DataAccessContext recordIdContext,
			ExpressionSet selectExpressions, BatchId upToBatch);

	/**
	 * The rule set is matched against each row's per-rule override flags, and an empty set yields
	 * an empty list.
	 */
	List<DataOverrideEvent> fetchDataOverrideHistory(
			RecordID recordId, DataAccessContext recordIdContext,
			ExpressionSet selectExpressions, Set<SurvivorshipRuleName> survivorshipRuleNames, BatchId upToBatch);

	List<DataUnoverrideEvent> fetchDataUnoverrideHistory(
			RecordID recordId, DataAccessContext recordIdContext,
			ExpressionSet selectExpressions, Set<SurvivorshipRuleName> survivorshipRuleNames, BatchId upToBatch);

}
