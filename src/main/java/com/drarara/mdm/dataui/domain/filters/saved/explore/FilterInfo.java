package com.drarara.mdm.dataui.domain.filters.saved.explore;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilter;
import com.drarara.mdm.platform.userprofile.UserProfile;

import javax.annotation.Nullable;

/**
 * Data object wrapping complementary information to the {@link SavedFilter} itself, in order to collect relevant information for the user.
 */
@AutoValue
public abstract class FilterInfo {
    @SuppressWarnings("unused") // Default constructor can be protected (even if a subclass is generated for the AutoValue class)
    protected FilterInfo() {
    }
    
    /**
     * @return the filter domain object.
     */
    public abstract SavedFilter getSavedFilter();

    
    /**
     * @return the profile of the owner of this filter, {@code null} if the profile was deleted.
     */
    @Nullable
    public abstract UserProfile getOwnerProfile();

    /**
     * @return the number of users having selected this filter.
     */
    public abstract int getSelectionCount();
    
    /**
     * @return {@code true} if the filter is "broken", i.e. its validation fails. Invalid filters are still reported,
     * in order to allow the user to manage them in case of object deletion (e.g. entity, search forms, alias, etc),
     * with this {@link #isBroken()} flag at {@code true}.
     */
    public abstract boolean isBroken();
    
    /**
     * savedFilter, selectionCount and broken must be set before build; ownerProfile may be left
     * unset and stays null.
     */
    public static Builder builder() {
        return new AutoValue_FilterInfo.Builder();
    }
    
    /**
     * Builder.
     */
    @AutoValue.Builder
    public static abstract class Builder {
        /**
         * Package-private, so only this package can subclass the builder.
         */
        Builder() {
            // noop
        }
        
        public abstract Builder savedFilter(SavedFilter value);
        public abstract Builder ownerProfile(@Nullable UserProfile value);
        public abstract Builder selectionCount(int value);
        public abstract Builder broken(boolean value);
        
        /**
         * Callers go through build rather than autoBuild so that the owner consistency check
         * always runs.
         */
        public FilterInfo build() {
            FilterInfo f = autoBuild();
            // Check that the owner profile, if provided, matches the filter owner
            if (f.getOwnerProfile()!=null) {
                // Throws IllegalStateException when the profile's user name differs from the
                // filter's owner name. A null profile skips the check, which covers a deleted
                // owner.
                Preconditions.checkState(f.getSavedFilter().getOwnerName().equals(f.getOwnerProfile().getUserName()), "Illegal owner profile");
            }
            return f;
        }
        abstract FilterInfo autoBuild();
    }
}
