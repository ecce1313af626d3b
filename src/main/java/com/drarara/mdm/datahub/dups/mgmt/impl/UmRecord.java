/*
 * Holds one master record's merge state: a master ID built from its publisher and source IDs, the
 * original and current MergeInfo, and an optional dups operation ID. The constructor rejects a
 * null publisher ID, source ID or merge info. Equality and hash code depend on the master ID
 * alone, so two instances with the same publisher and source IDs but different merge info are
 * equal and collapse to one entry in a set.
 */
package com.drarara.mdm.datahub.dups.mgmt.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;

import javax.annotation.Nullable;

/**
 * Represents a master merge information. This information contains the original and
 * current merge information - confirmation status, exclusion group and target golden
 * record - as well as the dups operation ID.
 */
public class UmRecord {

	private final RecordID masterId;
	private final MergeInfo originalMergeInfo;
	@Nullable
	private final DupsOperationId dupsOperationId;
	private MergeInfo currentMergeInfo;

	private static RecordID createMasterId(String publisherId, String sourceId) {
		Preconditions.checkNotNull(publisherId);
		Preconditions.checkNotNull(sourceId);
		// The ID keys are PublisherID and SourceID, the same names UmRecordMapper reads from the
		// row.
		return RecordID.create(ImmutableMap.of("PublisherID", publisherId, "SourceID", sourceId));
	}

	public UmRecord(String publisherId, String sourceId, MergeInfo originalMergeInfo, MergeInfo currentMergeInfo, @Nullable DupsOperationId dupsOperationId) {
		this.masterId = createMasterId(publisherId, sourceId);
		this.originalMergeInfo = Preconditions.checkNotNull(originalMergeInfo);
		this.currentMergeInfo = Preconditions.checkNotNull(currentMergeInfo);
		this.dupsOperationId = dupsOperationId;
	}

	public MergeInfo getCurrentMergeInfo() {
		return currentMergeInfo;
	}

	public MergeInfo getOriginalMergeInfo() {
		return originalMergeInfo;
	}

	public RecordID getMasterId() {
		return masterId;
	}

	/**
	 * This may return null, because the constructor accepts a null operation ID.
	 */
	public DupsOperationId getDupsOperationId() {
		return dupsOperationId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only masterId feeds the hash, which keeps it consistent with equals.
		result = prime * result + ((masterId == null) ? 0 : masterId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UmRecord other = (UmRecord) obj;
		if (masterId == null) {
			if (other.masterId != null)
				return false;
		} else if (!masterId.equals(other.masterId))
			return false;
		return true;
	}

}
