/*
 * Holds an immutable action made of an optional required role, a required URL and a required flag
 * for opening in a new browser tab, with value equality, hashing and toString. The nested Builder
 * rejects a null URL at once. Because a boolean cannot be null, the Builder uses a bit to record
 * whether the flag was ever set, and build fails unless both the URL and the flag were given.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_OpenUrlAction extends OpenUrlAction {

  private final @Nullable String requiredRole;

  private final String url;

  private final boolean openInNewBrowserTab;

  private AutoValue_OpenUrlAction(
      @Nullable String requiredRole,
      String url,
      boolean openInNewBrowserTab) {
    this.requiredRole = requiredRole;
    this.url = url;
    this.openInNewBrowserTab = openInNewBrowserTab;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public boolean isOpenInNewBrowserTab() {
    return openInNewBrowserTab;
  }

  @Override
  public String toString() {
    return "OpenUrlAction{"
        + "requiredRole=" + requiredRole + ", "
        + "url=" + url + ", "
        + "openInNewBrowserTab=" + openInNewBrowserTab
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OpenUrlAction) {
      OpenUrlAction that = (OpenUrlAction) o;
      // The flag is a primitive and is compared with ==; the URL uses equals, and the role
      // comparison allows null.
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.url.equals(that.getUrl())
          && this.openInNewBrowserTab == that.isOpenInNewBrowserTab();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= url.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the flag
    // contributes the same bits a boxed Boolean would.
    h$ ^= openInNewBrowserTab ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends OpenUrlAction.Builder {
    private @Nullable String requiredRole;
    private String url;
    private boolean openInNewBrowserTab;
    /**
     * Bit 0 is set once openInNewBrowserTab is called, because a false flag on its own could not
     * show whether it was simply left at its default.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public OpenUrlAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public OpenUrlAction.Builder url(String url) {
      if (url == null) {
        throw new NullPointerException("Null url");
      }
      this.url = url;
      return this;
    }
    @Override
    public OpenUrlAction.Builder openInNewBrowserTab(boolean openInNewBrowserTab) {
      this.openInNewBrowserTab = openInNewBrowserTab;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public OpenUrlAction build() {
      // Reports both problems together: a builder with neither value set throws "Missing required
      // properties: url openInNewBrowserTab".
      if (set$0 != 1
          || this.url == null) {
        StringBuilder missing = new StringBuilder();
        if (this.url == null) {
          missing.append(" url");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" openInNewBrowserTab");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_OpenUrlAction(
          this.requiredRole,
          this.url,
          this.openInNewBrowserTab);
    }
  }

}
