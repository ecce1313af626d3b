/*
 * Holds the immutable outcome of a mass update: how many rows were updated, how many were
 * rejected, and one error entry per failed row, serialized to JSON under the given property names.
 * Errors come from three factory methods, which all go through errorForType. It picks an icon from
 * the error type and looks up three localized texts. Their message keys are built from the type
 * name, and each lookup gets the record id and an attribute label. withRecordDisplayCard then
 * returns a copy of an error with the record's display card source and data map attached.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.i18n.Messages;
import com.drarara.mdm.infra.locale.LocaleContextHolder;

import java.util.Locale;
import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class MassUpdateResult {

	@JsonProperty("nbRowsUpdated")
	public abstract int nbRowsUpdated();

	@JsonProperty("nbRowsRejected")
	public abstract int nbRowsRejected();

	@JsonProperty("errors")
	public abstract ImmutableList<Error> errors();

	/**
	 * None of the three properties is Optional or given a default, so build() throws
	 * IllegalStateException if any of them is left unset.
	 */
	public static Builder builder() {
		return new AutoValue_MassUpdateResult.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder nbRowsUpdated(int nbRowsUpdated);

		public abstract Builder nbRowsRejected(int nbRowsRejected);

		public abstract Builder errors(ImmutableList<Error> errors);

		public abstract MassUpdateResult build();
	}

	@AutoValue
	public static abstract class Error {

		/**
		 * Each constant carries the icon name that errorForType copies into errorIcon; the
		 * constant's lowercased name also forms the middle part of its message keys.
		 */
		public static enum Type {
			PERMISSION_DENIED("lock-outline"), UNEXPECTED_ERROR("alert-circle-outline"),
			ILLEGAL_OVERRIDES("pencil-off");

			private final String iconName;

			private Type(String iconName) {
				this.iconName = iconName;
			}
		}

		/**
		 * Evaluates to "MassUpdateResult_Error_", so ILLEGAL_OVERRIDES looks up keys such as
		 * "MassUpdateResult_Error_illegal_overrides_primaryText".
		 */
		private static final String MSG_PREFIX_KEY = MassUpdateResult.class.getSimpleName() + "_"
				+ Error.class.getSimpleName() + "_";

		/**
		 * Label passed for error types that concern no attribute; it is non-null, so the null
		 * check in errorForType passes and the message lookup still gets a second argument.
		 */
		private static final String UNUSED = "?";

		/**
		 * All three texts are resolved with the same two arguments, the record id's string form
		 * and the label, so every message for a type can refer to either.
		 */
		private static Error errorForType(Type type, int lineNumber, RecordID recordId, String attrLabel) {
			Preconditions.checkNotNull(recordId);
			Preconditions.checkNotNull(attrLabel);

			// The locale is read once, so all three texts share it. The texts are fixed when the
			// error is created and do not follow later locale changes.
			Locale locale = LocaleContextHolder.getLocale();
			final String prefix = type.name().toLowerCase(Locale.ROOT);

			return builder().lineNumber(lineNumber).recordId(recordId).errorType(type).errorIcon(type.iconName)
					.errorPrimaryText(
							Messages.getString(MSG_PREFIX_KEY + prefix + "_primaryText", locale, recordId.toString(), attrLabel))
					.errorSecondaryText(
							Messages.getString(MSG_PREFIX_KEY + prefix + "_secondaryText", locale, recordId.toString(), attrLabel))
					.errorLabel(Messages.getString(MSG_PREFIX_KEY + prefix + "_errorLabel", locale, recordId.toString(), attrLabel))
					.build();
		}

		public static Error permissionDeniedError(int lineNumber, RecordID recordId) {
			return errorForType(Type.PERMISSION_DENIED, lineNumber, recordId, UNUSED);
		}

		public static Error unexpectedError(int lineNumber, RecordID recordId) {
			return errorForType(Type.UNEXPECTED_ERROR, lineNumber, recordId, UNUSED);
		}

		public static Error illegalOverrides(int lineNumber, RecordID recordId, String overridenAttrLabel) {
			return errorForType(Type.ILLEGAL_OVERRIDES, lineNumber, recordId, overridenAttrLabel);
		}

		@JsonProperty("errorType")
		public abstract Type errorType();

		@JsonProperty("errorIcon")
		public abstract String errorIcon();

		@JsonProperty("errorPrimaryText")
		public abstract String errorPrimaryText();

		@JsonProperty("errorSecondaryText")
		public abstract String errorSecondaryText();

		@JsonProperty("errorLabel")
		public abstract String errorLabel();

		@JsonProperty("lineNumber")
		public abstract int lineNumber();

		/**
		 * Both Optional properties stay empty unless withRecordDisplayCard was called, and
		 * NON_EMPTY then leaves them out of the JSON.
		 */
		@JsonProperty("recordDisplayCardSource")
		@JsonInclude(JsonInclude.Include.NON_EMPTY)
		public abstract Optional<DisplayCardValueSource> recordDisplayCardSource();

		@JsonProperty("recordDataMap")
		@JsonInclude(JsonInclude.Include.NON_EMPTY)
		public abstract Optional<DataMap> recordDataMap();

		@JsonProperty("recordId")
		public abstract RecordID recordId();

		/**
		 * Package-private, so code outside this package can create errors only through the three
		 * factory methods.
		 */
		static Builder builder() {
			return new AutoValue_MassUpdateResult_Error.Builder();
		}

		abstract Builder toBuilder();

		@AutoValue.Builder
		static abstract class Builder {
			abstract Builder errorType(Type value);

			abstract Builder errorIcon(String value);

			abstract Builder errorPrimaryText(String value);

			abstract Builder errorSecondaryText(String value);

			abstract Builder errorLabel(String value);

			abstract Builder recordDisplayCardSource(DisplayCardValueSource value);

			abstract Builder recordDataMap(DataMap value);

			abstract Builder recordId(RecordID value);

			abstract Builder lineNumber(int value);

			abstract Error build();
		}

		/**
		 * Returns a new instance and leaves this one unchanged; the builder wraps both plain
		 * arguments into the Optional properties.
		 */
		public Error withRecordDisplayCard(DisplayCardValueSource displayCardValueSource, DataMap dataMap) {
			return toBuilder().recordDisplayCardSource(displayCardValueSource).recordDataMap(dataMap).build();
		}

	}

}
