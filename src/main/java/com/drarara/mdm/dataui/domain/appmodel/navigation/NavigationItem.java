package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Represents a NavTree navigation item.
 *
 * <p>A navigation item indicates where to go when clicking on this item and also provides
 * information displayed in the NavTree.
 */
@AutoValue
public abstract class NavigationItem {

    /**
     * Every setter except labelColor, iconColor and badgeCounter is required. build() throws
     * IllegalStateException naming each one left unset.
     */
    @AutoValue.Builder
    public abstract static  class Builder{

        /**
         * Sets the action triggered when this item is clicked.
         */
        public abstract  Builder action(AppAction action);

        /**
         * Sets the message displayed in the NavTree for this item.
         */
        public abstract Builder labelKey(MessageKey labelKey);

        /**
         * Sets the description message displayed in the NavTree for this item.
         */
        public abstract  Builder descriptionKey(MessageKey descriptionKey);

        /**
         * Sets the color of the label. If not set, the default cockpit color is applied.
         */
        public abstract Builder labelColor(@Nullable String labelColor);

        /**
         *  Sets the CSS class based icon URL for this navtree item.
         */
        public abstract Builder iconUrl(String iconUrl);

        /**
         * Sets the color of the icon. If not set, the default cockpit color is applied.
         */
        public abstract Builder iconColor(@Nullable String iconColor);

        /**
         * Sets the badge counter.
         */
        public abstract Builder badgeCounter(@Nullable BadgeCounter badgeCounter);


        /**
         * Returns a {@link NavigationItem} instance using fields set in this builder.
         */
        public abstract NavigationItem build();

    }

    /**
     * A new builder has no defaults, so every required field must be set explicitly.
     */
    public static Builder builder() {
        return new AutoValue_NavigationItem.Builder();
    }

    /**
     * Returns a builder preloaded with this item's values. Items are immutable, so this is how a
     * changed copy is made.
     */
    public abstract Builder toBuilder();

    /**
     * Returns the action triggered when this item is clicked.
     */
    public abstract  AppAction getAction();

    /**
     * Returns the message on this item.
     */
    public abstract  MessageKey getLabelKey();

    /**
     * Returns the description message on this item.
     */
    public abstract MessageKey getDescriptionKey();

    /**
     * Returns the color of the label, or null if not set.
     */
    public abstract @Nullable String getLabelColor();

    /**
     * Gets the CSS  (or the URL of the icon to display) class based  for this navtree item.
     */
    public abstract String getIconUrl();

    /**
     * Returns the color of the icon, or null if not set.
     */
    public abstract @Nullable String getIconColor();

    /**
     * returns the badge counter.
     */
    public abstract @Nullable BadgeCounter getBadgeCounter();

}
