/*
 * Immutable navigation group holding a name, label and divider visibility flags, and an ordered
 * list of AppAction items. Its unique name is stored as given rather than composed from a parent,
 * and getPrefixedUniqueName prepends "NavigationGroup.".
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

@AutoValue
@SuppressWarnings({"checkstyle:TypeName", "checkstyle:LineLength"})
public abstract class DefaultNavigationGroup extends AbstractNavigationGroup implements IUniquelyNamed {

    private static final String PREFIX = "NavigationGroup";

    abstract String uniqueName();

    @Override
    public abstract String name();

    @Override
    public abstract boolean labelVisible();

    @Override
    public abstract boolean dividerVisible();

    // Every builder property is required, including this list and both flags, so build throws if
    // any of them is unset.
    public abstract ImmutableList<AppAction> items();

    public static Builder builder() {
        return new AutoValue_DefaultNavigationGroup.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder uniqueName(String uniqueName);

        public abstract Builder name(String value);

        public abstract Builder labelVisible(boolean value);

        public abstract Builder dividerVisible(boolean value);

        public abstract Builder items(ImmutableList<AppAction> value);

        public abstract DefaultNavigationGroup build();
    }

    @Override
    public String getUniqueName() {
        return uniqueName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return PREFIX + "." + getUniqueName();
    }
}
