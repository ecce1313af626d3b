/*
 * Immutable value pairing an optional required role with a mandatory URL embedding name, made
 * through the nested Builder. Equality compares both through the other side's getters and treats
 * two null roles as equal. The hash folds both in with the multiply-by-1000003-then-XOR scheme.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_EmbedUrlAction extends EmbedUrlAction {

  @Nullable
  private final String requiredRole;
  private final String urlEmbeddingName;

  private AutoValue_EmbedUrlAction(
      @Nullable String requiredRole,
      String urlEmbeddingName) {
    this.requiredRole = requiredRole;
    this.urlEmbeddingName = urlEmbeddingName;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getUrlEmbeddingName() {
    return urlEmbeddingName;
  }

  @Override
  public String toString() {
    return "EmbedUrlAction{"
        + "requiredRole=" + requiredRole + ", "
        + "urlEmbeddingName=" + urlEmbeddingName
        + "}";
  }

  /**
   * Any EmbedUrlAction with the same role and embedding name is equal, whatever its concrete
   * class.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EmbedUrlAction) {
      EmbedUrlAction that = (EmbedUrlAction) o;
      return ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()))
           && this.urlEmbeddingName.equals(that.getUrlEmbeddingName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.urlEmbeddingName.hashCode();
    return h$;
  }

  /**
   * Holds the values until build; requiredRole is never checked and may stay null.
   */
  static final class Builder extends EmbedUrlAction.Builder {
    private String requiredRole;
    private String urlEmbeddingName;
    @Override
    public EmbedUrlAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public EmbedUrlAction.Builder urlEmbeddingName(String urlEmbeddingName) {
      // Rejected at once, so null never reaches the built value, whose equals calls
      // urlEmbeddingName.equals without a null check.
      if (urlEmbeddingName == null) {
        throw new NullPointerException("Null urlEmbeddingName");
      }
      this.urlEmbeddingName = urlEmbeddingName;
      return this;
    }
    @Override
    public EmbedUrlAction build() {
      // urlEmbeddingName is the only required property, so the message is always "Missing required
      // properties: urlEmbeddingName".
      if (this.urlEmbeddingName == null) {
        String missing = " urlEmbeddingName";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EmbedUrlAction(
          this.requiredRole,
          this.urlEmbeddingName);
    }
  }

}
