/*
 * Describes whether the hierarchy pane is shown and where its sash sits, as an immutable value
 * built only through its Builder. defaultPref derives a value from a Variant's hierarchy
 * configuration for users with no stored preference.
 */
package com.drarara.mdm.dataui.domain.userprefs.hierarchy;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;

@AutoValue
public abstract class HierarchyViewPref {

	@AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder hierarchyVisible(boolean value);
        public abstract Builder sashPosition(int value);
        public abstract HierarchyViewPref build();
    }

    public abstract boolean isHierarchyVisible();
    public abstract int getSashPosition();

    public abstract Builder toBuilder();

    public static Builder builder() {
    	return new AutoValue_HierarchyViewPref.Builder();
    }

	/**
	 * Throws NullPointerException for a null variant and IllegalArgumentException when it has no
	 * hierarchy config; visibility follows that config and the sash position is fixed at 300.
	 */
	public static HierarchyViewPref defaultPref(Variant variant) {
		checkNotNull(variant);
		checkArgument(variant.getHierarchyConfig()!=null, "No hierarchy config");
		return builder()
			.hierarchyVisible(variant.getHierarchyConfig().isHierarchyOpenedByDefault())
			.sashPosition(300)
			.build();
	}

}
