/*
 * Describes the outcome of a data import as immutable AutoValue values: an overall status, counts
 * of imported and rejected rows, and a list of per-row errors, each exposed to JSON under its
 * Jackson property name. Errors are made through the static factories in Error, which all funnel
 * into errorForType; it copies the icon from the error type and resolves three localized texts
 * from message keys derived from the type name. A caller may then attach the offending record with
 * withRecordDisplayCard, which returns a new copy.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker.StorabilityResult;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker.StorabilityResult.DecimalOverflow;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker.StorabilityResult.ExceededLength;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker.StorabilityResult.InvalidDataType;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker.StorabilityResult.OutOfRange;
import com.drarara.mdm.datahub.services.persist.StorabilityChecker.StorabilityResult.RoundingNecessary;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.i18n.Messages;
import com.drarara.mdm.infra.locale.LocaleContextHolder;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataImportResult {

	public enum Status {
		COMPLETED, ABORTED, PARTIAL, INCOMPLETE
	}

	@JsonProperty("status")
	public abstract Status status();

	@JsonProperty("nbRowsImported")
	public abstract int nbRowsImported();

	@JsonProperty("nbRowsRejected")
	public abstract int nbRowsRejected();

	@JsonProperty("errors")
	public abstract ImmutableList<Error> errors();

	/**
	 * Returns a builder prefilled with this result's values, so a changed copy can be derived
	 * without touching this instance.
	 */
	public abstract Builder toBuilder();

	/**
	 * None of the four properties is Optional, so build() on a fresh builder fails unless status,
	 * both counts and errors have all been set.
	 */
	public static Builder builder() {
		return new AutoValue_DataImportResult.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder status(final Status status);

		public abstract Builder nbRowsImported(final int nbRowsImported);

		public abstract Builder nbRowsRejected(final int nbRowsRejected);

		public abstract Builder errors(final ImmutableList<Error> errors);

		public abstract DataImportResult build();
	}

	@AutoValue
	public static abstract class Error {

		/**
		 * Each constant carries the icon copied into errorIcon, and its lower-cased name forms the
		 * middle of its message keys, so renaming a constant changes which messages it looks up.
		 */
		public enum Type {
			CONVERSION("format-clear"),
			OVERFLOW("format-horizontal-align-center"),
			INVALID_DATA_TYPE("format-clear"),
			OUT_OF_RANGE("format-horizontal-align-center"),
			ROUNDING_NECESSARY("format-horizontal-align-center"),
			DECIMAL_OVERFLOW("format-horizontal-align-center"),
			EXCEEDED_LENGTH("format-horizontal-align-center"),
			MISSING_ID("pencil-remove"),
			SEMQL_ID_NOT_COMPUTABLE("pencil-remove"),
			MISSING_PUBLISHER_ID("account-alert"),
			UNKNOWN_PUBLISHER_ID("account-alert"),
			OVERRIDE_NOT_ALLOWED("pencil-off"),
			SEQUENCE_ID_OVERFLOW("pencil-remove"),
			CREATE_FORBIDDEN("pencil-off"),
			UPDATE_FORBIDDEN("pencil-off"),
			PERMISSION_DENIED("lock-outline"),
			UNEXPECTED_ERROR("alert-circle-outline"),
			EMPTY_LINE("playlist-remove");

			private final String iconName;

			Type(final String iconName) {
				this.iconName = iconName;
			}
		}

		/**
		 * Evaluates to "DataImportResult_Error_"; for OUT_OF_RANGE the primary text key becomes
		 * "DataImportResult_Error_out_of_range_primaryText".
		 */
		private static final String MSG_PREFIX_KEY = DataImportResult.class.getSimpleName()
				+ "_" + DataImportResult.Error.class.getSimpleName()
				+ "_";

		/**
		 * Filler for names or values an error has no use for, so the non-null checks in
		 * errorForType pass and every message keeps the same argument positions.
		 */
		private static final String UNUSED = "?";

		/**
		 * Resolves a message in the current locale, passing sheet column name, attribute name,
		 * database column name and value as the first four substitutions, then each entry of subs
		 * in order; every argument is turned into a String, so a null anywhere throws. Each arity
		 * is spelled out because arguments are passed individually, and more than five extras
		 * throws UnsupportedOperationException, so an error needing more must add a case here.
		 */
		private static String errorMessage(final String key, final String excelColName, final String attName, final String dbColumnName, final Object value, final Object... subs) {
			switch (subs.length) {
				case 0:
					return Messages.getString(key, LocaleContextHolder.getLocale(), excelColName, attName, dbColumnName, value.toString());
				case 1:
					return Messages.getString(key, LocaleContextHolder.getLocale(), excelColName, attName, dbColumnName, value.toString(), subs[0].toString());
				case 2:
					return Messages.getString(key, LocaleContextHolder.getLocale(), excelColName, attName, dbColumnName, value.toString(), subs[0].toString(), subs[1].toString());
				case 3:
					return Messages.getString(key, LocaleContextHolder.getLocale(), excelColName, attName, dbColumnName, value.toString(), subs[0].toString(), subs[1].toString(), subs[2].toString());
				case 4:
					return Messages.getString(key, LocaleContextHolder.getLocale(), excelColName, attName, dbColumnName, value.toString(), subs[0].toString(), subs[1].toString(), subs[2].toString(), subs[3].toString());
				case 5:
					return Messages.getString(key, LocaleContextHolder.getLocale(), excelColName, attName, dbColumnName, value.toString(), subs[0].toString(), subs[1].toString(), subs[2].toString(), subs[3].toString(), subs[4].toString());
				default:
					throw new UnsupportedOperationException("Too many arguments (" + subs.length + ") to get message for key " + key);
			}
		}

		/**
		 * Checks the three names and the value are non-null (Guava throws NullPointerException
		 * otherwise), then resolves three texts from the same arguments under the suffixes
		 * _primaryText, _secondaryText and _errorLabel. Texts are resolved at creation, so they
		 * stay in the locale active then; the two record fields are not set and so stay empty.
		 */
		private static Error errorForType(final Type errorType, final int lineNumber, final int columnPos, final String excelColName, final String attName, final String dbColumnName, final Object value, final Object... subs) {
			Preconditions.checkNotNull(excelColName);
			Preconditions.checkNotNull(attName);
			Preconditions.checkNotNull(dbColumnName);
			Preconditions.checkNotNull(value);

			final String typeStr = errorType.name().toLowerCase(Locale.ROOT);
			return builder()
					.errorType(errorType)
					.errorIcon(errorType.iconName)
					.lineNumber(lineNumber)
					.columnPosition(columnPos)
					.errorPrimaryText(errorMessage(MSG_PREFIX_KEY + typeStr + "_primaryText", excelColName, attName, dbColumnName, value, subs))
					.errorSecondaryText(errorMessage(MSG_PREFIX_KEY + typeStr + "_secondaryText", excelColName, attName, dbColumnName, value, subs))
					.errorLabel(errorMessage(MSG_PREFIX_KEY + typeStr + "_errorLabel", excelColName, attName, dbColumnName, value, subs))
					.build();
		}

		public static Error conversionError(final int lineNumber, final int columnPos, final String excelColName, final String attName, final String dbColumnName, final String text) {
			return errorForType(Type.CONVERSION, lineNumber, columnPos, excelColName, attName, dbColumnName, text);
		}

		public static Error overflowError(final int lineNumber, final int columnPos, final String excelColName, final String attName, final String dbColumnName, final String text) {
			return errorForType(Type.OVERFLOW, lineNumber, columnPos, excelColName, attName, dbColumnName, text);
		}

		/**
		 * Turns a failed storability check on a database column into an error; sheet column,
		 * attribute and position are not known here, so UNUSED and 0 are passed. Extras per
		 * subtype: value type and expected types, min and max, precision and scale, rounded value
		 * plus precision and scale, or actual length and maximum length. Any other
		 * StorabilityResult throws IllegalArgumentException.
		 */
		public static Error valueNotStorableError(final int lineNumber, final String dbColumnName, final StorabilityResult storabilityResult) {
			if (storabilityResult instanceof InvalidDataType) {
				final InvalidDataType r = (InvalidDataType) storabilityResult;
				return errorForType(Type.INVALID_DATA_TYPE, lineNumber, 0, UNUSED, UNUSED, dbColumnName, r.getValue(), r.getValueHRType(), r.getExpectedHRTypes());
			} else if (storabilityResult instanceof OutOfRange) {
				final OutOfRange r = (OutOfRange) storabilityResult;
				return errorForType(Type.OUT_OF_RANGE, lineNumber, 0, UNUSED, UNUSED, dbColumnName, r.getValue(), r.getMin(), r.getMax());
			} else if (storabilityResult instanceof DecimalOverflow) {
				final DecimalOverflow r = (DecimalOverflow) storabilityResult;
				return errorForType(Type.DECIMAL_OVERFLOW, lineNumber, 0, UNUSED, UNUSED, dbColumnName, r.getValue(), r.getPrecision(), r.getScale());
			} else if (storabilityResult instanceof RoundingNecessary) {
				final RoundingNecessary r = (RoundingNecessary) storabilityResult;
				return errorForType(Type.ROUNDING_NECESSARY, lineNumber, 0, UNUSED, UNUSED, dbColumnName, r.getValue(), r.getRounded(), r.getPrecision(), r.getScale());
			} else if (storabilityResult instanceof ExceededLength) {
				final ExceededLength r = (ExceededLength) storabilityResult;
				return errorForType(Type.EXCEEDED_LENGTH, lineNumber, 0, UNUSED, UNUSED, dbColumnName, r.getValue(),  r.getValue().length(), r.getMaxLength());
			} else {
				throw new IllegalArgumentException("Unexpected StorabilityResult: " + storabilityResult);
			}
		}

		public static Error createForbiddenError(final int lineNumber, final String attName, final String dbColumnName, final String idStr) {
			return errorForType(Type.CREATE_FORBIDDEN, lineNumber, 0, UNUSED, attName, dbColumnName, idStr);
		}

		public static Error updateForbiddenError(final int lineNumber, final String attName, final String dbColumnName, final String idStr) {
			return errorForType(Type.UPDATE_FORBIDDEN, lineNumber, 0, UNUSED, attName, dbColumnName, idStr);
		}

		/**
		 * The single extra substitution is sequenceStartsWidth, boxed to a Long before
		 * errorMessage turns it into a String.
		 */
		public static Error createSequenceIdOverflowError(final int lineNumber, final int columnPos, final String excelColName, final String attName, final String dbColumnName, final String text, final long sequenceStartsWidth) {
			return errorForType(Type.SEQUENCE_ID_OVERFLOW, lineNumber, columnPos, excelColName, attName, dbColumnName, text, sequenceStartsWidth);
		}

		public static Error missingIdError(final int lineNumber, final String excelColName, final String attName, final String dbColumnName) {
			return errorForType(Type.MISSING_ID, lineNumber, 0, excelColName, attName, dbColumnName, UNUSED);
		}

		/**
		 * The attribute name is passed as the first extra substitution rather than in the attName
		 * slot, so its message must refer to that later position.
		 */
		public static Error semQLIdNotComputableError(final int lineNumber, final String attName) {
			return errorForType(Type.SEMQL_ID_NOT_COMPUTABLE, lineNumber, 0, UNUSED, UNUSED, UNUSED, UNUSED, attName);
		}

		public static Error missingPublisherIdError(final int lineNumber, final String excelColName) {
			return errorForType(Type.MISSING_PUBLISHER_ID, lineNumber, 0, excelColName, UNUSED, UNUSED, UNUSED);
		}

		public static Error unknownPublisherIdError(final int lineNumber, final String excelColName, final String publisherId, final String knownPublishers) {
			return errorForType(Type.UNKNOWN_PUBLISHER_ID, lineNumber, 0, excelColName, UNUSED, UNUSED, publisherId, knownPublishers);
		}

		public static Error overrideNotAllowed(final int lineNumber, final int columnPos, final String excelColName, final String attName, final String dbColumnName) {
			return errorForType(Type.OVERRIDE_NOT_ALLOWED, lineNumber, columnPos, excelColName, attName, dbColumnName, UNUSED);
		}

		/**
		 * The UUID is shown in its string form as the message value; a null requestId throws
		 * before errorForType is reached.
		 */
		public static Error permissionDeniedError(final int lineNumber, final UUID requestId) {
			return errorForType(Type.PERMISSION_DENIED, lineNumber, 0, UNUSED, UNUSED, UNUSED, requestId.toString());
		}

		public static Error unexpectedError(final int lineNumber, final UUID errorId) {
			return errorForType(Type.UNEXPECTED_ERROR, lineNumber, 0, UNUSED, UNUSED, UNUSED, errorId.toString());
		}

		public static Error emptyLineError(final int lineNumber) {
			return errorForType(Type.EMPTY_LINE, lineNumber, 0, UNUSED, UNUSED, UNUSED, UNUSED);
		}

		@JsonProperty("lineNumber")
		public abstract int lineNumber();

		/**
		 * Only conversion, overflow, sequence overflow and override errors receive a position from
		 * the caller; every other factory passes 0.
		 */
		@JsonProperty("columnPosition")
		public abstract int columnPosition();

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

		/**
		 * Empty unless withRecordDisplayCard was called; annotated so an empty value is left out
		 * of the JSON.
		 */
		@JsonProperty("recordDisplayCardSource")
		@JsonInclude(JsonInclude.Include.NON_EMPTY)
		public abstract Optional<DisplayCardValueSource> recordDisplayCardSource();

		@JsonProperty("recordDataMap")
		@JsonInclude(JsonInclude.Include.NON_EMPTY)
		public abstract Optional<DataMap> recordDataMap();

		/**
		 * Returns a copy with both record fields present and all else unchanged; the generated
		 * builder wraps each argument in Optional.of, so null fails.
		 */
		public Error withRecordDisplayCard(final DisplayCardValueSource displayCardValueSource, final DataMap dataMap) {
			return this.toBuilder()
					.recordDisplayCardSource(displayCardValueSource)
					.recordDataMap(dataMap)
					.build();
		}

		/**
		 * Package-private, so outside this package Errors come only from the static factories.
		 */
		static Builder builder() {
			return new AutoValue_DataImportResult_Error.Builder();
		}

		abstract Builder toBuilder();

		@AutoValue.Builder
		static abstract class Builder {
			abstract Builder lineNumber(final int lineNumber);

			abstract Builder columnPosition(final int columnPosition);

			abstract Builder errorType(final Type errorType);

			abstract Builder errorIcon(final String errorIcon);

			abstract Builder errorPrimaryText(final String errorPrimaryText);

			abstract Builder errorSecondaryText(final String errorSecondaryText);

			abstract Builder errorLabel(final String errorLabel);

			abstract Builder recordDisplayCardSource(final DisplayCardValueSource displayCardValueSource);

			abstract Builder recordDataMap(final DataMap dataMap);

			abstract Error build();
		}
	}
}
