package com.drarara.mdm.datahub.sqlgen.match;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.sqlgen.id.RecordIdSelectMetadata;

/**
 * Result of a potential match query that also returns the matched
 * and records Id metadata.
 *
 */
@AutoValue
public abstract class RecordIdPotentialMatchQuery {
	/**
	 * SQL of the potential match query, returned together with the record-id metadata of both
	 * sides.
	 */
	public abstract String select();

	public abstract RecordIdSelectMetadata matchedRecordIdMetadata();

	public abstract RecordIdSelectMetadata potentialMatchRecordIdMetadata();

	/**
	 * Both metadata values describe ids selected by the same query: one for the matched record and
	 * one for the potential match.
	 */
	public static RecordIdPotentialMatchQuery create(String select, RecordIdSelectMetadata matchedRecordIdMetadata,
			RecordIdSelectMetadata potentialMatchRecordIdMetadata) {
		return new AutoValue_RecordIdPotentialMatchQuery(select, matchedRecordIdMetadata,
				potentialMatchRecordIdMetadata);
	}
}
