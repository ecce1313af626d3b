/*
 * Immutable AutoValue list display settings: how many lines each item shows, and whether a display
 * card avatar and dividers appear. builder presets one line with the avatar and divider off, and
 * build rejects line counts outside 1 to 3.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ListInfo {

    /**
     * Protected constructor leaves instantiation to the generated subclass.
     */
    protected ListInfo() {
    }


    public static Builder builder() {
        return new AutoValue_ListInfo.Builder()
                .listItemLines(1)
                .showDivider(false)
                .showDisplayCardAvatar(false);
    }

    public abstract int getListItemLines();

    public abstract boolean getShowDisplayCardAvatar();

    public abstract boolean getShowDivider();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder listItemLines(final int listItemLines);

        public abstract Builder showDisplayCardAvatar(final boolean showDisplayCardAvatar);

        public abstract Builder showDivider(final boolean showDivider);

        /**
         * Package-private raw build, which the public build wraps with validation.
         */
        abstract ListInfo autoBuild();

        /**
         * Validates after construction, so the preset default of 1 passes. A count of 0 or 4
         * throws IllegalStateException, while 1, 2 or 3 succeed.
         */
        public ListInfo build() {
            final ListInfo accessPointLayout = autoBuild();
            if(accessPointLayout.getListItemLines() < 1 || accessPointLayout.getListItemLines() > 3){
                throw new IllegalStateException("listItemLines must be between 1 and 3 (inclusive)");
            }
            return accessPointLayout;
        }
    }
}
