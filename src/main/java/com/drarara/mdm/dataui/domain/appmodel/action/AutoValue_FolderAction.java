/*
 * Immutable value pairing an optional required role with a mandatory folder path. It is made only
 * through the nested Builder, which checks the path before calling the private constructor.
 * Equality and hashing cover both properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_FolderAction extends FolderAction {

  @Nullable
  private final String requiredRole;
  private final String folderPath;

  private AutoValue_FolderAction(
      @Nullable String requiredRole,
      String folderPath) {
    this.requiredRole = requiredRole;
    this.folderPath = folderPath;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getFolderPath() {
    return folderPath;
  }

  @Override
  public String toString() {
    return "FolderAction{"
        + "requiredRole=" + requiredRole + ", "
        + "folderPath=" + folderPath
        + "}";
  }

  /**
   * Compares against any FolderAction through its getters. Two null roles count as equal, while
   * the folder path is never null on a built instance.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FolderAction) {
      FolderAction that = (FolderAction) o;
      return ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()))
           && this.folderPath.equals(that.getFolderPath());
    }
    return false;
  }

  /**
   * Folds in the role's hash, or 0 when the role is null, and then the path's hash, multiplying by
   * 1000003 before each.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.folderPath.hashCode();
    return h$;
  }

  static final class Builder extends FolderAction.Builder {
    private String requiredRole;
    private String folderPath;
    @Override
    public FolderAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public FolderAction.Builder folderPath(String folderPath) {
      // Null is refused at once, which keeps folderPath non-null for equals and hashCode.
      if (folderPath == null) {
        throw new NullPointerException("Null folderPath");
      }
      this.folderPath = folderPath;
      return this;
    }
    /**
     * Without a folder path the build fails with "Missing required properties: folderPath"; the
     * role may stay unset.
     */
    @Override
    public FolderAction build() {
      if (this.folderPath == null) {
        String missing = " folderPath";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FolderAction(
          this.requiredRole,
          this.folderPath);
    }
  }

}
