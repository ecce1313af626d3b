/*
 * Immutable list display settings, built through an AutoValue builder whose build() checks the
 * line count after the generated build has run.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ListInfo {

    /**
     * Defaults are one line per item, no divider and no avatar.
     */
    public static Builder builder() {
        // Presetting all three properties lets builder().build() succeed with no setter called,
        // because the generated builder would otherwise throw for an unset property.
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

        public abstract Builder listItemLines(int value);

        public abstract Builder showDisplayCardAvatar(boolean value);

        public abstract Builder showDivider(boolean value);

        /* package */ abstract ListInfo autoBuild();

        /**
         * Builds first, then rejects line counts outside 1 to 3 with IllegalStateException.
         */
        public ListInfo build() {
            // The builder declares no getter, so the line count can only be read from the already
            // built value.
            ListInfo info = autoBuild();

            if (info.getListItemLines() < 1 || info.getListItemLines() > 3) {
                throw new IllegalStateException("listItemLines must be between 1 and 3 (inclusive)");
            }

            return info;
        }
    }
}
