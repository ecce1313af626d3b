/*
 * Declares the persistence operations for two parallel record kinds, Sa and Sf, each addressed by
 * data location, entity, load id and record id. Each kind has get, insert, update, revert and
 * remove operations. A Record returned by a get method is the value that the matching revert
 * method takes back as previousRecord.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

public interface AuthoringDao {

	/**
	 * Declares no members, so the interface uses it only as an opaque value returned by the get
	 * methods and handed back to the revert methods.
	 */
	interface Record {

	}


	/**
	 * Marked nullable, so callers must check the result for null before using it.
	 */
	@Nullable
	Record getSaRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID);

	@Nullable
	Record getSfRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID);

	void revertSaRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID, Record previousRecord);

	void revertSfRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID, Record previousRecord);

	/**
	 * Only the Sa insert takes an authoring type and an optional dups operation id; the Sa update
	 * keeps syncImport but takes neither.
	 */
	void insertSaRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID,
			DataMap attributes, boolean syncImport, GoldenAuthoringPersistService.AuthoringType authoringType,
			Optional<DupsOperationId> dupsOperationId);

	void updateSaRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID,
			DataMap attributes, boolean syncImport);

	/**
	 * Sf writes take per-attribute override flags keyed by string rather than a DataMap of
	 * attribute values.
	 */
	void insertSfRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID,
			Map<String, GoldenAuthoringPersistService.OverrideFlag> overrideFlags);

	void updateSfRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID recordID,
			Map<String, GoldenAuthoringPersistService.OverrideFlag> overrideFlags);

	void removeSaRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID previousRecordID);

	void removeSfRecord(DataLocationName location, EntityName entity, LoadId loadId, RecordID previousRecordID);
}
