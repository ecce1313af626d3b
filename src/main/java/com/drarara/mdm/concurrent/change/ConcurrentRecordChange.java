/*
 * Immutable result for one record: a list of RecordChange entries naming the concurrent external
 * loads, certification batches or outdated state that affect it. The nested Builder's
 * package-private add methods each append one typed RecordChange with positional properties.
 * build() touches recordChangesBuilder() and then calls internalBuild().
 */
package com.drarara.mdm.concurrent.change;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.Date;

@AutoValue
public abstract class ConcurrentRecordChange {
	
	/**
	 * Built with no entries, so isEmpty() is true; used for rows that have no concurrent change to
	 * report.
	 */
	public static final ConcurrentRecordChange EMPTY = builder().build();

	@AutoValue.Builder
	public abstract static class Builder {

		Builder addConcurrentExternalLoad(long loadId, String programName,
				String creator, Date creationDate) {
			// Properties are stored by position as loadId, programName, creator, creationDate;
			// readers must use the same order for this change type.
			recordChangesBuilder().add(RecordChange.builder()
					.changeType(RecordChange.ChangeType.ExternalLoad)
					.properties(loadId, programName, creator, creationDate)
					.build());
			return this;
		}

		Builder addConcurrentCertificationBatch(long batchId,
				String batchSubmitter, Date submitDate) {
			// Positional order for batches is batchId, batchSubmitter, submitDate.
			recordChangesBuilder().add(RecordChange.builder()
					.changeType(RecordChange.ChangeType.CertificationBatch)
					.properties(batchId, batchSubmitter, submitDate)
					.build());
			return this;
		}

		Builder addOutdated() {
			// The empty varargs call yields an empty properties list, which still passes the
			// builder's null check.
			recordChangesBuilder().add(RecordChange.builder()
					.changeType(RecordChange.ChangeType.Outdated)
					.properties()
					.build());
			return this;
		}

		abstract ImmutableList.Builder<RecordChange> recordChangesBuilder();

		abstract ConcurrentRecordChange internalBuild();

		public ConcurrentRecordChange build() {
			// Forces the lazily created list builder into existence before internalBuild runs.
			recordChangesBuilder(); // Ensure non null

			return internalBuild();
		}
	}
	
	public static Builder builder(){
		return new AutoValue_ConcurrentRecordChange.Builder();
	}

	public abstract ImmutableList<RecordChange> recordChanges();

	public boolean isEmpty() {
		return recordChanges().isEmpty();
	}
}
