/*
 * Concrete named layout container that holds ordered children and a layout direction. It enables
 * the recursive operations of its container interface by implementing withChildren through
 * toBuilder. It adds conversion to a single column and a deep removal of form collections.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

@AutoValue
public abstract class FormContainer implements FlexContainer, FlexElement {

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder children(ImmutableList<FlexElement> children);

		public Builder children(FlexElement... elements) {
			return children(ImmutableList.copyOf(elements));
		}

		public abstract Builder layoutDirection(LayoutDirection layoutDirection);

		public abstract Builder flexValue(@Nullable String flexValue);

		public abstract Builder name(String name);

		public abstract FormContainer build();
	}

	public static Builder builder() {
		return new AutoValue_FormContainer.Builder();
	}

	@Override
	public abstract String getName();

	@Override
	public FormContainer withChildren(FlexElement... children) {
		return toBuilder().children(children).build();
	}

	@Override
	public FormContainer withChildren(ImmutableList<FlexElement> children) {
		return toBuilder().children(children).build();
	}

	public abstract Builder toBuilder();

	/**
	 * Forces the COLUMN direction and flattens nested plain containers into this container's
	 * children.
	 */
	public FormContainer toMonoColumnFormContainer() {
		return toBuilder()
				.layoutDirection(LayoutDirection.COLUMN)
				.children(buildMonoColumnChildren())
				.build();
	}

	/**
	 * {@link FormContainer} deep transformation that removes all {@link FormCollection}s.
	 * 
	 * @return a deeply transformed {@link FormContainer} free of all {@link FormCollection}s
	 */
	public FormContainer withoutFormCollections() {
		// The cast holds because the recursive mutation returns either this instance or the result
		// of withChildren, and both are FormContainers. The filter runs at every level, so
		// collections inside subcontainers are removed too.
		return (FormContainer) withRecursivelyMutatedElements(childrenStream ->
			childrenStream.filter(child -> !(child instanceof FormCollection)));
	}
	
}
