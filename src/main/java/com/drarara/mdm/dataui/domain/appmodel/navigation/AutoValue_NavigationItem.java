/*
 * Immutable navigation item carrying a click action, label and description message keys, an icon
 * URL, and an optional label color, icon color and badge counter, together with a builder that
 * assembles it. Required properties are guarded twice: each required setter throws
 * NullPointerException on null, and build() throws IllegalStateException naming every required
 * property still unset. toBuilder copies all seven values into a fresh builder, so a caller can
 * change some of them and build a new item while the original stays unchanged. Equality and
 * hashing cover all seven properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_NavigationItem extends NavigationItem {

  private final AppAction action;
  private final MessageKey labelKey;
  private final MessageKey descriptionKey;
  private final @Nullable String labelColor;
  private final String iconUrl;
  private final @Nullable String iconColor;
  private final @Nullable BadgeCounter badgeCounter;

  private AutoValue_NavigationItem(
      AppAction action,
      MessageKey labelKey,
      MessageKey descriptionKey,
      @Nullable String labelColor,
      String iconUrl,
      @Nullable String iconColor,
      @Nullable BadgeCounter badgeCounter) {
    this.action = action;
    this.labelKey = labelKey;
    this.descriptionKey = descriptionKey;
    this.labelColor = labelColor;
    this.iconUrl = iconUrl;
    this.iconColor = iconColor;
    this.badgeCounter = badgeCounter;
  }

  @Override
  public AppAction getAction() {
    return action;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public MessageKey getDescriptionKey() {
    return descriptionKey;
  }

  @Override
  public @Nullable String getLabelColor() {
    return labelColor;
  }

  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public @Nullable String getIconColor() {
    return iconColor;
  }

  @Override
  public @Nullable BadgeCounter getBadgeCounter() {
    return badgeCounter;
  }

  @Override
  public String toString() {
    return "NavigationItem{"
        + "action=" + action + ", "
        + "labelKey=" + labelKey + ", "
        + "descriptionKey=" + descriptionKey + ", "
        + "labelColor=" + labelColor + ", "
        + "iconUrl=" + iconUrl + ", "
        + "iconColor=" + iconColor + ", "
        + "badgeCounter=" + badgeCounter
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NavigationItem) {
      NavigationItem that = (NavigationItem) o;
      // Compares against any NavigationItem through its getters; required fields use equals
      // directly, while labelColor, iconColor and badgeCounter treat two nulls as equal.
      return this.action.equals(that.getAction())
          && this.labelKey.equals(that.getLabelKey())
          && this.descriptionKey.equals(that.getDescriptionKey())
          && ((this.labelColor == null) ? (that.getLabelColor() == null) : this.labelColor.equals(that.getLabelColor()))
          && this.iconUrl.equals(that.getIconUrl())
          && ((this.iconColor == null) ? (that.getIconColor() == null) : this.iconColor.equals(that.getIconColor()))
          && ((this.badgeCounter == null) ? (that.getBadgeCounter() == null) : this.badgeCounter.equals(that.getBadgeCounter()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR fold over the fields in equals' order, with 0 for each
    // null optional field, so equal items yield equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= action.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= descriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (labelColor == null) ? 0 : labelColor.hashCode();
    h$ *= 1000003;
    h$ ^= iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (iconColor == null) ? 0 : iconColor.hashCode();
    h$ *= 1000003;
    h$ ^= (badgeCounter == null) ? 0 : badgeCounter.hashCode();
    return h$;
  }

  @Override
  public NavigationItem.Builder toBuilder() {
    return new AutoValue_NavigationItem.Builder(this);
  }

  /**
   * Mutable builder; build() can be called repeatedly, and each call produces a new item from the
   * current values.
   */
  static final class Builder extends NavigationItem.Builder {
    private AppAction action;
    private MessageKey labelKey;
    private MessageKey descriptionKey;
    private @Nullable String labelColor;
    private String iconUrl;
    private @Nullable String iconColor;
    private @Nullable BadgeCounter badgeCounter;
    Builder() {
    }
    /**
     * Copies fields without the setter null checks; this constructor is reached only from
     * toBuilder on an item that passed build(), so its required values are non-null.
     */
    private Builder(NavigationItem source) {
      this.action = source.getAction();
      this.labelKey = source.getLabelKey();
      this.descriptionKey = source.getDescriptionKey();
      this.labelColor = source.getLabelColor();
      this.iconUrl = source.getIconUrl();
      this.iconColor = source.getIconColor();
      this.badgeCounter = source.getBadgeCounter();
    }
    @Override
    public NavigationItem.Builder action(AppAction action) {
      // Rejecting null here points the stack trace at the caller that passed it, instead of at a
      // later build() call.
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    @Override
    public NavigationItem.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public NavigationItem.Builder descriptionKey(MessageKey descriptionKey) {
      if (descriptionKey == null) {
        throw new NullPointerException("Null descriptionKey");
      }
      this.descriptionKey = descriptionKey;
      return this;
    }
    /**
     * Optional property: null is accepted and clears any color copied in through toBuilder.
     */
    @Override
    public NavigationItem.Builder labelColor(@Nullable String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public NavigationItem.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public NavigationItem.Builder iconColor(@Nullable String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public NavigationItem.Builder badgeCounter(@Nullable BadgeCounter badgeCounter) {
      this.badgeCounter = badgeCounter;
      return this;
    }
    @Override
    public NavigationItem build() {
      // A null field here means its setter was never called, because the setters refuse null; for
      // example, setting only action and labelKey gives "Missing required properties:
      // descriptionKey iconUrl".
      if (this.action == null
          || this.labelKey == null
          || this.descriptionKey == null
          || this.iconUrl == null) {
        StringBuilder missing = new StringBuilder();
        if (this.action == null) {
          missing.append(" action");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.descriptionKey == null) {
          missing.append(" descriptionKey");
        }
        if (this.iconUrl == null) {
          missing.append(" iconUrl");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's declared order; optional fields pass through as null
      // when unset.
      return new AutoValue_NavigationItem(
          this.action,
          this.labelKey,
          this.descriptionKey,
          this.labelColor,
          this.iconUrl,
          this.iconColor,
          this.badgeCounter);
    }
  }

}
