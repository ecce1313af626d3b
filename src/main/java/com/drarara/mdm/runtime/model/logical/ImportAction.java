/*
 * Immutable AutoValue action describing an import: the import mode, the authored record type it
 * produces, an optional default publisher and whether other publishers are allowed. Instances come
 * only from builder, which pre-fills the parent unique name and the action name. Properties
 * declared here without Nullable, including the primitive flag, must be set before build, or the
 * generated build throws.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

@AutoValue
public abstract class ImportAction implements AuthoringAction {
	/**
	 * Seeds both identifying fields up front, so a caller cannot forget which parent the action
	 * belongs to.
	 */
	public static Builder builder(final String parentUniqueName, final String name) {
		return new AutoValue_ImportAction.Builder().parentUniqueName(parentUniqueName).name(name);
	}

	public abstract ImportMode getImportMode();

	public abstract AuthoringAction.AuthoredRecordType getAuthoredRecordType();

	@Nullable
	public abstract String getDefaultPublisher();

	public abstract boolean isAllowOtherPublishers();

	@AutoValue.Builder
	public abstract static class Builder {
		/**
		 * Package-private, so outside code obtains builders only through the static builder
		 * method.
		 */
		Builder() {
		}

		public abstract ImportAction build();

		public abstract Builder parentUniqueName(String parentUniqueName);

		public abstract Builder name(String name);

		public abstract Builder useCustomLabel(boolean useCustomLabel);

		public abstract Builder importMode(ImportMode importMode);

		public abstract Builder authoredRecordType(AuthoringAction.AuthoredRecordType authoredRecordType);

		/**
		 * The only setter here that accepts null, matching getDefaultPublisher.
		 */
		public abstract Builder defaultPublisher(@Nullable String defaultPublisher);

		public abstract Builder allowOtherPublishers(boolean allowOtherPublishers);

		public abstract Builder stepper(Stepper stepper);

		public abstract Builder workflow(LegacyWorkflow workflow);

		public abstract Builder requiredRole(String requiredRole);

		public abstract Builder iconUrl(String iconUrl);

		public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);
	}
}
