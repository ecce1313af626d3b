package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderDisplayType;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;

import javax.annotation.Nullable;

@AutoValue
public abstract class Folder {
  private static final String PATH_SEPARATOR = "/";

  @AutoValue.Builder
  public abstract static class Builder {

    Builder() {}

    /** Set the path. */
    public abstract Builder path(String path);

    /** Set the label. */
    public abstract Builder labelKey(MessageKey labelKey);

    /** Sets the icon URL for this navtree item. */
    public abstract Builder iconUrl(String iconUrl);

    /** Set the description. */
    public abstract Builder descriptionKey(MessageKey descriptionKey);

    /** Set the displayed items. */
    public abstract Builder items(ImmutableList<FolderItem> items);

    /** Set the folder items display type. */
    abstract Builder displayType(FolderDisplayType displayType);

    /** Set the displayed items. */
    public Builder items(FolderItem... items) {
      // Copies the array, so later changes to it do not reach the folder. A null element fails
      // here.
      return items(ImmutableList.copyOf(items));
    }

    /**
     * Set this folder sort strategy default is {@link
     * com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy#POSITION}.
     */
    public abstract Builder sortStrategy(ApplicationSortStrategy sortStrategy);

    abstract Folder autoBuild();

    public Folder build() {
      Folder f = autoBuild();
      // A leading or trailing '/' would give getParentPath and isRootFolder an empty path segment,
      // so both are rejected. For example, "Home/" and "/Home" fail.
      if (f.getPath().startsWith(PATH_SEPARATOR)) {
        throw new IllegalStateException("path must not start with '" + PATH_SEPARATOR + "'");
      }
      if (f.getPath().endsWith(PATH_SEPARATOR)) {
        throw new IllegalStateException("path must not end with '" + PATH_SEPARATOR + "'");
      }
      return f;
    }
  }

  public static Builder builder() {
    // Defaults are no items, POSITION sort and GRID display. Any of these can be overridden before
    // build().
    return new AutoValue_Folder.Builder()
        .items()
        .sortStrategy(ApplicationSortStrategy.POSITION)
        .displayType(FolderDisplayType.GRID);
  }

  /**
   * This folder full path, starting at root, items separated by '/'. Eg: Home/Care, or Home For
   * root folders, the path is equal to the folder name.
   */
  public abstract String getPath();

  @SuppressWarnings("unused")
  public abstract FolderDisplayType getDisplayType();

  public abstract MessageKey getLabelKey();

  public abstract @Nullable MessageKey getDescriptionKey();

  public abstract @Nullable String getIconUrl();

  @SuppressWarnings("unused")
  public abstract ImmutableList<FolderItem> getItems();

  public abstract ApplicationSortStrategy getSortStrategy();

  /**
   * Goes back through build(), so the path checks run again on the copy.
   */
  public Folder withItems(ImmutableList<FolderItem> items) {
    return toBuilder().items(items).build();
  }

  public Folder withDisplayType(FolderDisplayType type) {
    return toBuilder().displayType(type).build();
  }

  /** @return null if this is a root folder. */
  public @Nullable String getParentPath() {
    if (isRootFolder()) return null;
    // Cuts at the last '/', removing one level only. For example, "Home/Care/Kids" gives
    // "Home/Care".
    return getPath().substring(0, getPath().lastIndexOf(PATH_SEPARATOR));
  }

  /**
   * @return true if the folder has no parent.
   */
  public boolean isRootFolder() {
    // A path with no '/' is a root folder, e.g. "Home".
    if (getPath().indexOf(PATH_SEPARATOR) == -1) return true;
    else return false;
  }

  abstract Builder toBuilder();

}
