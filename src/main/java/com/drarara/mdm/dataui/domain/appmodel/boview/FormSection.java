/*
 * Immutable form section that is both a flex container and a flex element, so it can sit among a
 * tab's or another section's children and hold its own. New builders default visibility to literal
 * true. Changes go through toBuilder, keeping the name, label and visibility. toFormContainer
 * copies layout direction, children, flex value and name into a FormContainer and drops the label
 * key and visibility. toMonoColumnFormSection forces COLUMN layout and replaces the children with
 * those from buildMonoColumnChildren.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class FormSection implements FlexContainer, FlexElement {
	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder name(String name);
		/**
		 * @param labelKey The section's label.
		 */
		public abstract Builder labelKey(MessageKey labelKey);
		
		//Flex value for the Form Section
		@Nullable
		public abstract Builder flexValue(String flexValue);

		public abstract Builder layoutDirection(LayoutDirection layoutDirection);

		public abstract Builder children(ImmutableList<FlexElement> children);

		/**
		 * ImmutableList.copyOf rejects null elements with a NullPointerException, so no varargs
		 * entry may be null.
		 */
		public Builder children(FlexElement... children) {
			return children(ImmutableList.copyOf(children));
		}

		public abstract Builder visibleValueSource(AtomicValueSource visibleValueSource);
		
		public abstract FormSection build();
	}

	public static Builder builder() {
		return new AutoValue_FormSection.Builder()
				.visibleValueSource(AtomicValueSource.fromBooleanLiteral(true));
	}

	public abstract MessageKey getLabelKey();

	public abstract AtomicValueSource getVisibleValueSource();

	public abstract Builder toBuilder();

	@Override
	public FormSection withChildren(FlexElement... children) {
		return toBuilder().children(children).build();
	}

	@Override
	public FormSection withChildren(ImmutableList<FlexElement> children) {
		return toBuilder().children(children).build();
	}

	public FormContainer toFormContainer() {
		return FormContainer.builder()
			.layoutDirection(getLayoutDirection())
			.children(getChildren())
			.flexValue(getFlexValue())
			.name(getName())
			.build();
	}

	/**
	 * The label key, flex value and visibility pass through unchanged; only the layout and the
	 * children are replaced.
	 */
	public FormSection toMonoColumnFormSection() {
		return toBuilder()
			.layoutDirection(LayoutDirection.COLUMN)
			.children(buildMonoColumnChildren())
			.build();
	}
}
