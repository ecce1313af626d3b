/*
 * Holds an immutable configuration for a form field that edits a reference: filter, creation,
 * picker style and view, search types, sorting and an optional fuzzy lookup rule. AutoValue
 * generates the implementation. builder() returns a generated builder that is preset so the
 * search-type list may be left unset.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;

import javax.annotation.Nullable;

@AutoValue
public abstract class ReferenceFormFieldConfig {

	public static Builder builder() {
		// The search-type configs are preset to an empty list, so build() succeeds without them.
		// Calling the setter again replaces the preset.
		return new AutoValue_ReferenceFormFieldConfig.Builder().referencePickerSearchTypeConfigs(ImmutableList.of());
	}

	/**
	 * The package-private constructor means only AutoValue's generated subclass, in this package,
	 * can extend the class.
	 */
	ReferenceFormFieldConfig() {
	}

	@Nullable
	public abstract String getReferenceFilter();

	public abstract boolean isEnableCreateReference();

	/**
	 * Required. build() fails if fdnFormField was never set.
	 */
	public abstract String getFdnFormField();

	@Nullable
	public abstract CollectionView getReferencePickerCollectionView();

	public abstract ImmutableList<ISearchTypeConfig> getReferencePickerSearchTypeConfigs();

	/**
	 * Required, with no default. Callers must choose AUTO_COMPLETE, NONE or COLLECTION.
	 */
	public abstract ReferencePickerType getReferencePickerType();

	@Nullable
	public abstract String getCreateParentStepperName();

	public abstract boolean isEnableUserSort();

	@Nullable
	public abstract String getSortExpression();

	@Nullable
	public abstract FuzzyLookupRule getFuzzyLookupRule();

	@AutoValue.Builder
	public static abstract class Builder {
		Builder() {
		}

		public abstract ReferenceFormFieldConfig build();

		public abstract Builder referenceFilter(String referenceFilter);

		public abstract Builder enableCreateReference(boolean enableCreateReference);

		public abstract Builder fdnFormField(String fdnFormField);

		public abstract Builder referencePickerCollectionView(CollectionView referencePickerCollectionView);

		/**
		 * Setters drop the get and is prefixes of the accessors: for example, enableUserSort fills
		 * isEnableUserSort().
		 */
		public abstract Builder referencePickerSearchTypeConfigs(ImmutableList<ISearchTypeConfig> referencePickerSearchTypeConfigs);

		public abstract Builder referencePickerType(ReferencePickerType referencePickerType);

		public abstract Builder createParentStepperName(String createParentStepperName);

		public abstract Builder enableUserSort(boolean enableUserSort);

		public abstract Builder sortExpression(String sortExpression);

		public abstract Builder fuzzyLookupRule(FuzzyLookupRule fuzzyLookupRule);
	}

}
