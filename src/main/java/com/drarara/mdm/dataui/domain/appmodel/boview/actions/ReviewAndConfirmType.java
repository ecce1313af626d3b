package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;

/**
 * The REVIEW_AND_CONFIRM synonyms management type is used to review all the synonyms
 * related to a specific group and confirm them a specific <i>confirmed synonyms levels</i>
 * using dedicated base object actions.
 */
@AutoValue
public abstract class ReviewAndConfirmType implements DupsMgmtType {
	public abstract boolean isConfirmAllRequired();
	public abstract boolean isEditGoldenEnabled();

	public static Builder builder() {
		// Neither flag has a default, so build() throws IllegalStateException unless both
		// confirmAllRequired and editGoldenEnabled are set.
		return new AutoValue_ReviewAndConfirmType.Builder();
	}

	public static String defaultIconUrl(){
		return "images://mdi/account-check.svg";
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder confirmAllRequired(boolean confirmAllRequired);
		public abstract Builder editGoldenEnabled(boolean editGoldenEnabled);

		public abstract ReviewAndConfirmType build();
	}
}
