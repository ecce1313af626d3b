package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

/**
 * Allows picking a reference using an "autocomplete" widget.
 */
@AutoValue
public abstract class AutoCompletePickerRefViewer implements PickerReferenceViewer {

	/**
	 * The display card value source is required, and build() throws IllegalStateException when it
	 * is unset.
	 */
	public static Builder builder() {
		return new AutoValue_AutoCompletePickerRefViewer.Builder();
	}

	/**
	 * Defines how to load the display cards shown in the drop down.<br>
	 */
	public abstract DisplayCardValueSource getDisplayCardValueSource();

	@AutoValue.Builder
	public abstract static class Builder {
		/**
		 * Rejects null with NullPointerException.
		 */
		public abstract Builder displayCardValueSource(DisplayCardValueSource displayType);
		public abstract AutoCompletePickerRefViewer build();
	}

}
