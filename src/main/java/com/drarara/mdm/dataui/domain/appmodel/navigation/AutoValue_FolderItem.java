/*
 * Holds one entry of a navigation folder as an immutable value: a primary text key, an action, an
 * optional required role, an image URL with align and mode strings, an optional secondary text key
 * and an optional badge counter. The Builder rejects null for the five required properties as soon
 * as their setters are called, and build throws if any of them was never set. toBuilder copies an
 * existing item back into a Builder to make modified copies. equals and hashCode use all eight
 * properties, with the three nullable ones equal when both are null.
 */
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * The constructor is private and is called only from Builder.build, so instances exist only after
 * the required-property check passes.
 */
final class AutoValue_FolderItem extends FolderItem {

  private final MessageKey primaryTextKey;

  private final AppAction action;

  @Nullable
  private final String requiredRole;

  /**
   * imageUrl, imageAlign and imageMode are all required strings with no null allowed, unlike
   * requiredRole.
   */
  private final String imageUrl;

  private final String imageAlign;

  private final String imageMode;

  @Nullable
  private final MessageKey secondaryTextKey;

  /**
   * Optional; a null badge counter counts as equal to another null and hashes as 0.
   */
  @Nullable
  private final BadgeCounter badgeCounter;

  /**
   * Does no null checks and relies on build for them.
   */
  private AutoValue_FolderItem(
      MessageKey primaryTextKey,
      AppAction action,
      @Nullable String requiredRole,
      String imageUrl,
      String imageAlign,
      String imageMode,
      @Nullable MessageKey secondaryTextKey,
      @Nullable BadgeCounter badgeCounter) {
    this.primaryTextKey = primaryTextKey;
    this.action = action;
    this.requiredRole = requiredRole;
    this.imageUrl = imageUrl;
    this.imageAlign = imageAlign;
    this.imageMode = imageMode;
    this.secondaryTextKey = secondaryTextKey;
    this.badgeCounter = badgeCounter;
  }

  @Override
  public MessageKey getPrimaryTextKey() {
    return primaryTextKey;
  }

  @Override
  public AppAction getAction() {
    return action;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public String getImageAlign() {
    return imageAlign;
  }

  @Override
  public String getImageMode() {
    return imageMode;
  }

  @Nullable
  @Override
  public MessageKey getSecondaryTextKey() {
    return secondaryTextKey;
  }

  @Nullable
  @Override
  public BadgeCounter getBadgeCounter() {
    return badgeCounter;
  }

  @Override
  public String toString() {
    return "FolderItem{"
        + "primaryTextKey=" + primaryTextKey + ", "
        + "action=" + action + ", "
        + "requiredRole=" + requiredRole + ", "
        + "imageUrl=" + imageUrl + ", "
        + "imageAlign=" + imageAlign + ", "
        + "imageMode=" + imageMode + ", "
        + "secondaryTextKey=" + secondaryTextKey + ", "
        + "badgeCounter=" + badgeCounter
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FolderItem) {
      FolderItem that = (FolderItem) o;
      // Reads the other item through its getters, so any FolderItem implementation can compare
      // equal. requiredRole, secondaryTextKey and badgeCounter are compared null-safely.
      return this.primaryTextKey.equals(that.getPrimaryTextKey())
          && this.action.equals(that.getAction())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.imageUrl.equals(that.getImageUrl())
          && this.imageAlign.equals(that.getImageAlign())
          && this.imageMode.equals(that.getImageMode())
          && (this.secondaryTextKey == null ? that.getSecondaryTextKey() == null : this.secondaryTextKey.equals(that.getSecondaryTextKey()))
          && (this.badgeCounter == null ? that.getBadgeCounter() == null : this.badgeCounter.equals(that.getBadgeCounter()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1. For each of the eight properties in declaration order it multiplies by 1000003
    // and XORs in its hash, with null optional properties contributing 0. Overflow wraps, and the
    // property set matches equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.primaryTextKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.action.hashCode();
    h$ *= 1000003;
    h$ ^= (this.requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (this.secondaryTextKey == null) ? 0 : this.secondaryTextKey.hashCode();
    h$ *= 1000003;
    h$ ^= (this.badgeCounter == null) ? 0 : this.badgeCounter.hashCode();
    return h$;
  }

  /**
   * Public here, unlike Folder's package-private toBuilder. The returned builder holds every
   * current property, so an immediate build gives an equal item.
   */
  @Override
  public FolderItem.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends FolderItem.Builder {
    private MessageKey primaryTextKey;
    private AppAction action;
    private String requiredRole;
    private String imageUrl;
    private String imageAlign;
    private String imageMode;
    private MessageKey secondaryTextKey;
    private BadgeCounter badgeCounter;
    Builder() {
    }
    /**
     * Copies through getters without checks; a null required value from some other FolderItem
     * implementation would surface only when build runs.
     */
    private Builder(FolderItem source) {
      this.primaryTextKey = source.getPrimaryTextKey();
      this.action = source.getAction();
      this.requiredRole = source.getRequiredRole();
      this.imageUrl = source.getImageUrl();
      this.imageAlign = source.getImageAlign();
      this.imageMode = source.getImageMode();
      this.secondaryTextKey = source.getSecondaryTextKey();
      this.badgeCounter = source.getBadgeCounter();
    }
    @Override
    public FolderItem.Builder primaryTextKey(MessageKey primaryTextKey) {
      if (primaryTextKey == null) {
        throw new NullPointerException("Null primaryTextKey");
      }
      this.primaryTextKey = primaryTextKey;
      return this;
    }
    @Override
    public FolderItem.Builder action(AppAction action) {
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    @Override
    public FolderItem.Builder requiredRole(@Nullable String requiredRole) {
      // Accepts null, which removes any role requirement set earlier.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public FolderItem.Builder imageUrl(String imageUrl) {
      if (imageUrl == null) {
        throw new NullPointerException("Null imageUrl");
      }
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public FolderItem.Builder imageAlign(String imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public FolderItem.Builder imageMode(String imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public FolderItem.Builder secondaryTextKey(MessageKey secondaryTextKey) {
      this.secondaryTextKey = secondaryTextKey;
      return this;
    }
    @Override
    public FolderItem.Builder badgeCounter(@Nullable BadgeCounter badgeCounter) {
      this.badgeCounter = badgeCounter;
      return this;
    }
    @Override
    public FolderItem build() {
      // Fails when primaryTextKey, action, imageUrl, imageAlign or imageMode is absent; the three
      // optional properties are never checked. Missing names are listed with leading spaces. For
      // example, a Builder given only primaryTextKey and action throws "Missing required
      // properties: imageUrl imageAlign imageMode".
      if (this.primaryTextKey == null
          || this.action == null
          || this.imageUrl == null
          || this.imageAlign == null
          || this.imageMode == null) {
        StringBuilder missing = new StringBuilder();
        if (this.primaryTextKey == null) {
          missing.append(" primaryTextKey");
        }
        if (this.action == null) {
          missing.append(" action");
        }
        if (this.imageUrl == null) {
          missing.append(" imageUrl");
        }
        if (this.imageAlign == null) {
          missing.append(" imageAlign");
        }
        if (this.imageMode == null) {
          missing.append(" imageMode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FolderItem(
          this.primaryTextKey,
          this.action,
          this.requiredRole,
          this.imageUrl,
          this.imageAlign,
          this.imageMode,
          this.secondaryTextKey,
          this.badgeCounter);
    }
  }

}
