/*
 * Immutable value holding hierarchy display settings, built through the generated builder, whose
 * defaults leave the hierarchy closed and show root nodes as labels only.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;

import java.util.EnumSet;

@AutoValue
public abstract class HierarchyConfig {

    public static Builder builder() {
        // Presetting both properties lets build() succeed even when the caller sets neither of
        // them.
        return new AutoValue_HierarchyConfig.Builder()
                .hierarchyOpenedByDefault(false)
                .rootNodeDisplayMode(EnumSet.of(DisplayMode.LABEL));
    }

    public abstract boolean isHierarchyOpenedByDefault();
    public abstract EnumSet<DisplayMode> getRootNodeDisplayMode();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder hierarchyOpenedByDefault(boolean open);

        public abstract Builder rootNodeDisplayMode(EnumSet<DisplayMode> rootNodeDisplayModes);

        public abstract HierarchyConfig build();
    }
}
