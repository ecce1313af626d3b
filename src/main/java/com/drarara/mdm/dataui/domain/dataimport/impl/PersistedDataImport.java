/*
 * Immutable value that holds everything stored for one data import. AutoValue generates the
 * subclass that supplies the fields, equals, hashCode, toString and the builder. toBuilder copies
 * all current values into a builder, so the repository can change one or a few fields and keep the
 * rest.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportFormat;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;

import java.util.UUID;

@AutoValue
abstract class PersistedDataImport {
	public abstract UUID importId();

	public abstract String filename();

	public abstract DataImportFormat format();

	public abstract byte[] content();

	public abstract DataImport.EntityInfo entityInfo();

	public abstract DataImport.Settings settings();

	public abstract DataImportMapping namedMapping();

	public abstract DataImportMapping orderedMapping();

	public abstract Builder toBuilder();

	/**
	 * Starts an empty builder. Every property must be set before build, because AutoValue's
	 * generated build throws IllegalStateException for any required property that was left unset,
	 * and none here is marked nullable.
	 */
	public static Builder builder() {
		return new AutoValue_PersistedDataImport.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder importId(UUID importId);

		public abstract Builder filename(String filename);

		public abstract Builder format(DataImportFormat format);

		public abstract Builder content(byte[] content);

		public abstract Builder entityInfo(DataImport.EntityInfo entityInfo);

		public abstract Builder settings(DataImport.Settings settings);

		public abstract Builder namedMapping(DataImportMapping mapping);

		public abstract Builder orderedMapping(DataImportMapping mapping);

		/**
		 * Package-private, so only code in this package can finish a builder.
		 */
		abstract PersistedDataImport build();
	}
}
