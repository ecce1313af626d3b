/*
 * Holds a navigation folder as an immutable value: path, display type, a label and optional
 * description message key, an optional icon URL, an ordered list of items and a sort strategy. A
 * Builder collects properties, and autoBuild checks the five required ones before calling the
 * private constructor. toBuilder seeds a new Builder from an existing folder so that a copy with a
 * few properties changed can be made. equals and hashCode use all seven properties and treat two
 * null descriptionKeys or iconUrls as equal. toBuilder, autoBuild and the displayType setter are
 * package-private, so only code in this package can call them.
 */
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderDisplayType;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;

import javax.annotation.Nullable;

/**
 * Built only through Builder.autoBuild, since the constructor is private; all fields are final.
 */
final class AutoValue_Folder extends Folder {

  private final String path;

  private final FolderDisplayType displayType;

  private final MessageKey labelKey;

  @Nullable
  private final MessageKey descriptionKey;

  @Nullable
  private final String iconUrl;

  /**
   * Ordered, and the order matters to equals and hashCode.
   */
  private final ImmutableList<FolderItem> items;

  private final ApplicationSortStrategy sortStrategy;

  /**
   * Performs no null checks and relies on autoBuild having rejected absent required values.
   */
  private AutoValue_Folder(
      String path,
      FolderDisplayType displayType,
      MessageKey labelKey,
      @Nullable MessageKey descriptionKey,
      @Nullable String iconUrl,
      ImmutableList<FolderItem> items,
      ApplicationSortStrategy sortStrategy) {
    this.path = path;
    this.displayType = displayType;
    this.labelKey = labelKey;
    this.descriptionKey = descriptionKey;
    this.iconUrl = iconUrl;
    this.items = items;
    this.sortStrategy = sortStrategy;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public FolderDisplayType getDisplayType() {
    return displayType;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Nullable
  @Override
  public MessageKey getDescriptionKey() {
    return descriptionKey;
  }

  @Nullable
  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public ImmutableList<FolderItem> getItems() {
    return items;
  }

  @Override
  public ApplicationSortStrategy getSortStrategy() {
    return sortStrategy;
  }

  @Override
  public String toString() {
    return "Folder{"
        + "path=" + path + ", "
        + "displayType=" + displayType + ", "
        + "labelKey=" + labelKey + ", "
        + "descriptionKey=" + descriptionKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "items=" + items + ", "
        + "sortStrategy=" + sortStrategy
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Folder) {
      Folder that = (Folder) o;
      // items are compared as lists, so the same items in a different order make the folders
      // unequal. descriptionKey and iconUrl are compared null-safely.
      return this.path.equals(that.getPath())
          && this.displayType.equals(that.getDisplayType())
          && this.labelKey.equals(that.getLabelKey())
          && (this.descriptionKey == null ? that.getDescriptionKey() == null : this.descriptionKey.equals(that.getDescriptionKey()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && this.items.equals(that.getItems())
          && this.sortStrategy.equals(that.getSortStrategy());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same mixing as the other value types here: start at 1, then for each property multiply by
    // 1000003 and XOR in its hash. Null descriptionKey or iconUrl contributes 0, and overflow
    // wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.path.hashCode();
    h$ *= 1000003;
    h$ ^= this.displayType.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= (this.descriptionKey == null) ? 0 : this.descriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (this.iconUrl == null) ? 0 : this.iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.items.hashCode();
    h$ *= 1000003;
    h$ ^= this.sortStrategy.hashCode();
    return h$;
  }

  @Override
  Folder.Builder toBuilder() {
    // The returned builder starts with every property of this folder, so calling autoBuild on it
    // unchanged yields an equal folder.
    return new Builder(this);
  }

  static final class Builder extends Folder.Builder {
    private String path;
    private FolderDisplayType displayType;
    private MessageKey labelKey;
    private MessageKey descriptionKey;
    private String iconUrl;
    private ImmutableList<FolderItem> items;
    private ApplicationSortStrategy sortStrategy;
    Builder() {
    }
    /**
     * Reads the source through its getters, so it works for any Folder. Any null it copies into a
     * required property is caught later by autoBuild, not here.
     */
    private Builder(Folder source) {
      this.path = source.getPath();
      this.displayType = source.getDisplayType();
      this.labelKey = source.getLabelKey();
      this.descriptionKey = source.getDescriptionKey();
      this.iconUrl = source.getIconUrl();
      this.items = source.getItems();
      this.sortStrategy = source.getSortStrategy();
    }
    @Override
    public Folder.Builder path(String path) {
      if (path == null) {
        throw new NullPointerException("Null path");
      }
      this.path = path;
      return this;
    }
    @Override
    Folder.Builder displayType(FolderDisplayType displayType) {
      if (displayType == null) {
        throw new NullPointerException("Null displayType");
      }
      this.displayType = displayType;
      return this;
    }
    @Override
    public Folder.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public Folder.Builder descriptionKey(MessageKey descriptionKey) {
      // No null check, so null clears the description; iconUrl below behaves the same.
      this.descriptionKey = descriptionKey;
      return this;
    }
    @Override
    public Folder.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public Folder.Builder items(ImmutableList<FolderItem> items) {
      if (items == null) {
        throw new NullPointerException("Null items");
      }
      this.items = items;
      return this;
    }
    @Override
    public Folder.Builder sortStrategy(ApplicationSortStrategy sortStrategy) {
      if (sortStrategy == null) {
        throw new NullPointerException("Null sortStrategy");
      }
      this.sortStrategy = sortStrategy;
      return this;
    }
    @Override
    Folder autoBuild() {
      if (this.path == null
          || this.displayType == null
          || this.labelKey == null
          || this.items == null
          || this.sortStrategy == null) {
        StringBuilder missing = new StringBuilder();
        if (this.path == null) {
          missing.append(" path");
        }
        if (this.displayType == null) {
          missing.append(" displayType");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.items == null) {
          missing.append(" items");
        }
        if (this.sortStrategy == null) {
          missing.append(" sortStrategy");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Folder(
          this.path,
          this.displayType,
          this.labelKey,
          this.descriptionKey,
          this.iconUrl,
          this.items,
          this.sortStrategy);
    }
  }

}
