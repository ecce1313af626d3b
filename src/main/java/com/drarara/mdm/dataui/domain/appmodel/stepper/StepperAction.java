/*
 * Immutable AutoValue description of an action offered on a collection step. It holds a type that
 * supplies the display name and icon, type-specific options, a main flag, a boolean value source
 * that decides enablement, and flags for no, one or several selected rows. Instances come from the
 * constants, importAction, or withEnabledValueSource copies. The private builder(Type) fills every
 * property with permissive defaults before each factory narrows some of them.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class StepperAction {
	public enum Type {
		/**
		 * Several types share a display name or icon: CREATE_SINGLE and CREATE_MULTI both give
		 * Create with the same icon, and REMOVE and DELETE share an icon. Compare getType(), not
		 * getName(), to tell actions apart.
		 */
		CREATE_SINGLE("Create", "images://mdi/plus-circle-outline.svg"),
		CREATE_MULTI("Create", "images://mdi/plus-circle-outline.svg"),
		EDIT("Edit", "images://mdi/pencil.svg"),
		COPY_SINGLE("Copy", "images://mdi/content-copy.svg"),
		COPY_MULTI("Copy", "images://mdi/content-copy.svg"),
		MASS_UPDATE("MassUpdate", "images://mdi/checkbox-multiple-marked-outline.svg"),
		IMPORT("Import", "images://mdi/import.svg"),
		EXPORT("Export", "images://mdi/export.svg"),
		REMOVE("Remove", "images://mdi/delete.svg"),
		DELETE("Delete", "images://mdi/delete.svg");

		private final String name;
		private final String iconUrl;

		Type(String name, String iconUrl) {
			this.name = name;
			this.iconUrl = iconUrl;
		}
	}

	public abstract Type getType();
	public abstract Options getOptions();

	/**
	 * Returns the enum's display-name field, not Enum.name(): EDIT gives Edit and MASS_UPDATE
	 * gives MassUpdate.
	 */
	public String getName() {
		return getType().name;
	}
	public String getIconUrl() {
		return getType().iconUrl;
	}
	public abstract boolean isMain();
	public abstract AtomicValueSource getEnabledValueSource();
	public abstract boolean isEnabledWithoutSelection();
	public abstract boolean isEnabledWithSingleSelection();
	public abstract boolean isEnabledWithMultiSelection();

	public abstract Builder toBuilder();
	
	/**
	 * Returns a new action that differs only in its enabled value source; the receiver is left
	 * unchanged.
	 */
	public StepperAction withEnabledValueSource(AtomicValueSource valueSource) {
		return toBuilder().enabledValueSource(valueSource).build();
	}

	/**
	 * Every property gets a value here, so build() on these builders cannot fail for an unset
	 * property.
	 */
	private static Builder builder(Type type) {
		return new AutoValue_StepperAction.Builder()
				.type(type)
				.options(Options.NONE)
				.main(false)
				.enabledValueSource(AtomicValueSource.fromBooleanLiteral(true))
				.enabledWithoutSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithMultiSelection(true);
	}

	public static final StepperAction CREATE_SINGLE = builder(Type.CREATE_SINGLE).main(true).build();

	public static final StepperAction CREATE_MULTI = builder(Type.CREATE_MULTI).main(true).build();

	public static final StepperAction EDIT = builder(Type.EDIT).main(true)
			.enabledWithoutSelection(false)
			.build();

	/**
	 * Enabled only with exactly one selected row, because both the no-selection and the
	 * multi-selection flags are cleared.
	 */
	public static final StepperAction COPY_SINGLE = builder(Type.COPY_SINGLE).enabledWithoutSelection(false)
			.enabledWithMultiSelection(false)
			.build();

	public static final StepperAction COPY_MULTI = builder(Type.COPY_MULTI).enabledWithoutSelection(false).build();

	public static final StepperAction MASS_UPDATE = builder(Type.MASS_UPDATE).enabledWithoutSelection(false).build();

	/**
	 * Builds a new action on each call. Two results are equal when their import modes are equal,
	 * because Import and StepperAction both use AutoValue value equality.
	 */
	public static StepperAction importAction(ImportMode importMode) {
		return builder(Type.IMPORT)
				.options(Options.Import.create(importMode))
				.build();
	}

	public static final StepperAction EXPORT = builder(Type.EXPORT).build();

	public static final StepperAction REMOVE = builder(Type.REMOVE)
			.enabledValueSource(forCreatedRecords())
			.enabledWithoutSelection(false)
			.build();

	/**
	 * Has the same REMOVE type, name and icon as REMOVE, but its 1=1 condition holds for every
	 * row, so only the selection rule still applies.
	 */
	public static final StepperAction REMOVE_ALWAYS_ENABLED = builder(Type.REMOVE)
			.enabledValueSource(AtomicValueSource.fromBooleanExpression(
					SemQLDataAccessUtils.conditionToBooleanExpression("1=1")))
			.enabledWithoutSelection(false)
			.build();

	public static final StepperAction DELETE = builder(Type.DELETE)
			.enabledValueSource(forEditedRecords())
			.enabledWithoutSelection(false)
			.build();


	/**
	 * Turns the OriginalBatchID is-null test into a boolean-expression value source, so REMOVE is
	 * enabled only for rows without one. forEditedRecords is the inverse test, used by DELETE.
	 */
	private static AtomicValueSource forCreatedRecords() {
		FilterCondition clause = FilterCondition.from("OriginalBatchID is null");
		return AtomicValueSource.fromBooleanExpression(
				SemQLDataAccessUtils.conditionToBooleanExpression(clause.getCondition()));
	}

	private static AtomicValueSource forEditedRecords() {
		FilterCondition clause = FilterCondition.from("OriginalBatchID is not null");
		return AtomicValueSource.fromBooleanExpression(
				SemQLDataAccessUtils.conditionToBooleanExpression(clause.getCondition()));
	}

	/**
	 * Sealed interface for case specific options.
	 */
	public interface Options {
		/**
		 * Shared no-options value. As an anonymous class it uses identity equality, and every
		 * action built with the defaults holds this same instance.
		 */
		Options NONE = new Options() {
		};

		@AutoValue
		abstract class Import implements Options {
			public abstract ImportMode importMode();

			public static Import create(ImportMode importMode) {
				return new AutoValue_StepperAction_Options_Import(importMode);
			}
		}
	}

	@AutoValue.Builder
	static abstract class Builder {
		abstract Builder type(Type type);

		abstract Builder main(boolean main);

		abstract Builder options(Options options);

		abstract Builder enabledValueSource(AtomicValueSource value);

		abstract Builder enabledWithoutSelection(boolean enabledWithoutSelection);

		abstract Builder enabledWithSingleSelection(boolean enabledWithSingleSelection);

		abstract Builder enabledWithMultiSelection(boolean enabledWithMultiSelection);

		abstract StepperAction build();
	}
}
