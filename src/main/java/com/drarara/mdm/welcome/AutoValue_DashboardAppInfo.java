/*
 * Holds one dashboard application entry as a value with a required name and label and an optional
 * image URL, and supplies the nested builder that DashboardAppInfo.builder() hands out. Callers
 * set properties on the builder in any order, then build() checks the two required ones and passes
 * all three to the private constructor. Equality and hashing cover all three values, and a null
 * image URL equals only another null.
 */
package com.drarara.mdm.welcome;

import javax.annotation.Nullable;

final class AutoValue_DashboardAppInfo extends DashboardAppInfo {

  private final String name;

  private final String label;

  @Nullable
  private final String imageUrl;

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a missing
   * name or label.
   */
  private AutoValue_DashboardAppInfo(
      String name,
      String label,
      @Nullable String imageUrl) {
    this.name = name;
    this.label = label;
    this.imageUrl = imageUrl;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String label() {
    return label;
  }

  @Nullable
  @Override
  public String imageUrl() {
    return imageUrl;
  }

  @Override
  public String toString() {
    return "DashboardAppInfo{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "imageUrl=" + imageUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other side through its accessors, so any DashboardAppInfo subclass holding the
    // same three values compares equal.
    if (o instanceof DashboardAppInfo) {
      DashboardAppInfo that = (DashboardAppInfo) o;
      return (this.name.equals(that.name()))
          && (this.label.equals(that.label()))
          && ((this.imageUrl == null) ? (that.imageUrl() == null) : this.imageUrl.equals(that.imageUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example with name "a" (hash 97): 1 * 1000003 = 1000003, and 1000003 ^ 97 = 999970 before the
    // label step; a null imageUrl XORs in 0 after the last multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    h$ ^= (imageUrl == null) ? 0 : imageUrl.hashCode();
    return h$;
  }

  static final class Builder extends DashboardAppInfo.Builder {
    private String name;
    private String label;
    private String imageUrl;
    Builder() {
    }
    @Override
    public DashboardAppInfo.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DashboardAppInfo.Builder label(String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public DashboardAppInfo.Builder imageUrl(@Nullable String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public DashboardAppInfo build() {
      // The setters already refuse null, so a null here means that setter was never called; each
      // such name is appended, as in "Missing required properties: name label".
      if (this.name == null
          || this.label == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardAppInfo(
          this.name,
          this.label,
          this.imageUrl);
    }
  }

}
