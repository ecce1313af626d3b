/*
 * Concrete LovValue holding a code, an optional image URL and a label key, together with the
 * builder that creates it. The builder rejects a null code or labelKey at the setter and checks
 * again in build() that both were set, so a built value always has them; only imageUrl may be
 * null. equals, hashCode and toString use all three fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_LovValue extends LovValue {

  private final String code;
  private final @Nullable String imageUrl;
  private final MessageKey labelKey;

  private AutoValue_LovValue(
      String code,
      @Nullable String imageUrl,
      MessageKey labelKey) {
    this.code = code;
    this.imageUrl = imageUrl;
    this.labelKey = labelKey;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public @Nullable String getImageUrl() {
    return imageUrl;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String toString() {
    return "LovValue{"
        + "code=" + code + ", "
        + "imageUrl=" + imageUrl + ", "
        + "labelKey=" + labelKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LovValue) {
      LovValue that = (LovValue) o;
      // Matches any LovValue by its getters, with a null-safe comparison for the nullable
      // imageUrl.
      if (this.code.equals(that.getCode())
          && (this.imageUrl == null ? that.getImageUrl() == null : this.imageUrl.equals(that.getImageUrl()))
          && this.labelKey.equals(that.getLabelKey())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= code.hashCode();
    h$ *= 1000003;
    // A null imageUrl contributes 0, keeping hashCode consistent with equals for two values
    // without an image.
    h$ ^= (imageUrl == null) ? 0 : imageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    return h$;
  }

  static final class Builder extends LovValue.Builder {
    private String code;
    private @Nullable String imageUrl;
    private MessageKey labelKey;
    @Override
    public LovValue.Builder code(String code) {
      if (code == null) {
        throw new NullPointerException("Null code");
      }
      this.code = code;
      return this;
    }
    @Override
    public LovValue.Builder imageUrl(@Nullable String imageUrl) {
      // Accepts null, so an image URL set earlier can be cleared again.
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public LovValue.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public LovValue build() {
      // Example: builder().code("A").build() throws IllegalStateException "Missing required
      // properties: labelKey"; imageUrl is never required.
      if (code == null
          || labelKey == null) {
        StringBuilder missing = new StringBuilder();
        if (code == null) {
          missing.append(" code");
        }
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LovValue(
          this.code,
          this.imageUrl,
          this.labelKey);
    }
  }

}
