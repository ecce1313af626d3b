package com.drarara.mdm.datahub.dups.mgmt;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.SuggestionId;

import java.util.Optional;
import java.util.Set;

/**
 * Duplicate management of fuzzy-matched master records within a load: master records are checked
 * out into the load (optionally tagged with the duplicate management operation that touches them),
 * regrouped, then confirmed or reverted.
 */
public interface DupsMgmtService {

	/** Checks out the master records of the golden records listed (by condition or ids). */
	void checkoutByGoldenRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			ConditionalRecordIDList goldenRecords, Optional<DupsOperationId> dupsOperationId);

	void checkoutByGoldenRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			Set<FuzzyMatchedGoldenRecordId> goldenRecordIds, Optional<DupsOperationId> dupsOperationId);

	/** Checks out the master records of a merge suggestion. */
	void checkoutBySuggestion(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			SuggestionId suggestionId, Optional<DupsOperationId> dupsOperationId);

	/** Merges the suggestion's records, into the surviving golden record when one is given. */
	void acceptSuggestion(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			SuggestionId suggestionId, Optional<FuzzyMatchedGoldenRecordId> survivingGoldenId);

	void rejectSuggestion(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			SuggestionId suggestionId);

	/** Confirms the grouping of the checked out master records matching the condition. */
	void confirmMasterRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			FilterCondition masterRecordsCondition);

	/** Removes from the load the checked out master records matching the condition. */
	void removeFromLoad(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			FilterCondition masterRecordsCondition);

	/** Moves master records to the given golden record, or to a new golden record when none is given. */
	void moveMastersToGolden(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			Set<FuzzyMatchedMasterRecordId> masterRecordIds, Optional<FuzzyMatchedGoldenRecordId> goldenRecordId);

	/** Merges the golden records into the surviving one. */
	void mergeGoldenRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			Set<FuzzyMatchedGoldenRecordId> goldenRecordIds, FuzzyMatchedGoldenRecordId survivingGoldenId);

	/** Puts the master records matching the condition back in their original groups. */
	void revertToOriginal(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			FilterCondition masterRecordsCondition);
}
