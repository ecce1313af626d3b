package com.drarara.mdm.datahub.services.persist;

import com.google.auto.value.AutoValue;

/**
 * Options of a persist of external data.
 */
@AutoValue
public abstract class PersistOptions {

	/**
	 * Also reads the auditing attributes (creator, dates) from the persisted record.
	 */
	public static final PersistOptions AUDITING_ATTR_IN_RECORD = builder().useAuditingAttributesFromRecord(true).build();

	/**
	 * When true, expressions of the record that cannot be persisted are skipped instead of failing.
	 */
	public abstract boolean ignoreNonPersistableExpressions();

	public abstract boolean executeAuthorizationsCheck();

	public abstract boolean useAuditingAttributesFromRecord();

	public abstract Builder toBuilder();

	/**
	 * Every flag is preset: non-persistable expressions fail, authorizations are checked and the
	 * auditing attributes are computed.
	 */
	public static Builder builder() {
		return new AutoValue_PersistOptions.Builder()
				.ignoreNonPersistableExpressions(false)
				.executeAuthorizationsCheck(true)
				.useAuditingAttributesFromRecord(false);
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder ignoreNonPersistableExpressions(boolean ignoreNonPersistableExpressions);

		public abstract Builder executeAuthorizationsCheck(boolean executeAuthorizationsCheck);

		public abstract Builder useAuditingAttributesFromRecord(boolean useAuditingAttributesFromRecord);

		public abstract PersistOptions build();
	}
}
