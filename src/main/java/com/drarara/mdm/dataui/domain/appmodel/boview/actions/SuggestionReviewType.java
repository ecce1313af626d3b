/*
 * Immutable suggestion-review synonyms management type holding three flags, none defaulted, so
 * build fails unless resolveAllSuggestionRequired, goldenIdPromptedOnAcceptSuggestion and
 * editGoldenEnabled are all set.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SuggestionReviewType implements DupsMgmtType {
	public abstract boolean isResolveAllSuggestionRequired();
	public abstract boolean isGoldenIdPromptedOnAcceptSuggestion();

	public abstract boolean isEditGoldenEnabled();

	public static String defaultIconUrl(){
		return "images://mdi/check-circle-outline.svg";
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder resolveAllSuggestionRequired(boolean resolveAllSuggestionRequired);
		public abstract Builder goldenIdPromptedOnAcceptSuggestion(boolean goldenIdPromptedOnAcceptSuggestion);
		public abstract Builder editGoldenEnabled(boolean editGoldenEnabled);

		public abstract SuggestionReviewType build();
	}

	/**
	 * Returns an empty generated builder; unlike the action builders, it applies no defaults.
	 */
	public static Builder builder() {
		return new AutoValue_SuggestionReviewType.Builder();
	}
}
