/*
 * Immutable description of how one transition appears as a node in a hierarchy. It holds the
 * transition name, a label key and an optional icon, plus value sources deciding whether the node
 * is enabled, visible and expanded by default, and a set of display modes. HierarchyView groups
 * these nodes and refuses two with the same transition name.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.EnumSet;

import javax.annotation.Nullable;

@AutoValue
public abstract class TransitionNode {
    public abstract String getTransitionName();

    public abstract MessageKey getLabelKey();

    @Nullable
    public abstract String getIconUrl();

    public abstract AtomicValueSource getEnabledInHierarchyValueSource();

    public abstract AtomicValueSource getVisibleInHierarchyValueSource();

    public abstract AtomicValueSource getExpandedByDefaultValueSource();

    public abstract EnumSet<DisplayMode> getDisplayMode();

    public abstract Builder toBuilder();

    /**
     * Unlike HierarchyConfig, nothing is preset here, so every property except the icon URL must
     * be set or build() fails.
     */
    public static Builder builder() {
        return new AutoValue_TransitionNode.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder transitionName(String transitionName);

        public abstract Builder labelKey(MessageKey label);

        public abstract Builder iconUrl(@Nullable String iconUrl);

        public abstract Builder enabledInHierarchyValueSource(AtomicValueSource enabledInHierarchyValueSource);

        public abstract Builder visibleInHierarchyValueSource(AtomicValueSource visibleInHierarchyValueSource);

        public abstract Builder expandedByDefaultValueSource(AtomicValueSource expandedByDefaultValueSource);

        public abstract Builder displayMode(EnumSet<DisplayMode> displayMode);

        public abstract TransitionNode build();
    }
}
