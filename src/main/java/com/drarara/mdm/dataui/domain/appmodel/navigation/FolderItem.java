package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@AutoValue
public abstract class FolderItem {
  @AutoValue.Builder
  public abstract static class Builder {

    Builder() {}

    /** Set the primary text. */
    public abstract Builder primaryTextKey(MessageKey primaryText);

    /**
     * Sets the URL of the image displayed next to the items text in the grid display mode.
     */
    public abstract Builder imageUrl(String imageUrl);

    /**
     * Sets the alignment of the image. Default is "middle-center".
     */
    public abstract Builder imageAlign(String imageAlign);

    /**
     * Sets the image mode. Default is "fit".
     */
    public abstract Builder imageMode(String imageMode);

    /** Set the secondary text. */
    public abstract Builder secondaryTextKey(MessageKey secondaryText);

    /** Set the action triggered when this item is clicked. */
    public abstract Builder action(AppAction action);

    /**
     * Sets the role that is required for this item to be displayed. If the current user does not
     * have that role, the user cannot see that item in the NavTree.
     */
    public abstract Builder requiredRole(@Nullable String requiredRole);

    /** Sets the badge counter. */
    public abstract Builder badgeCounter(@Nullable BadgeCounter badgeCounter);

    public abstract FolderItem build();
  }

  public static Builder builder() {
    // imageMode defaults to "fit" and imageAlign to "middle-center". primaryTextKey, action and
    // imageUrl have no default and must be set before build().
    return new AutoValue_FolderItem.Builder()
        .imageMode("fit")
        .imageAlign("middle-center");
  }

  public abstract MessageKey getPrimaryTextKey();

  public abstract AppAction getAction();

  public abstract @Nullable String getRequiredRole();

  public abstract String getImageUrl();

  public abstract String getImageAlign();

  public abstract String getImageMode();

  public abstract @Nullable MessageKey getSecondaryTextKey();

  public abstract @Nullable BadgeCounter getBadgeCounter();

  /**
   * Returns a builder preloaded with this item's values, for deriving a changed copy.
   */
  public abstract Builder toBuilder();

}
