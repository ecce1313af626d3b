/*
 * Immutable merge-or-split synonyms management type with a single editGoldenEnabled flag, which
 * has no default and must be set before build; the icon location is fixed.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class MergeOrSplitType implements DupsMgmtType {
	public abstract boolean isEditGoldenEnabled();

	public static Builder builder() {
		return new AutoValue_MergeOrSplitType.Builder();
	}

	public static String defaultIconUrl(){
		return "images://mdi/call-merge.svg";
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder editGoldenEnabled(boolean editGoldenEnabled);

		public abstract MergeOrSplitType build();
	}
}
