/*
 * Concrete LovSingle storing the code-to-value index, an optional image URL and a label key for
 * the null entry, plus the builder that fills them. The constructor does no checks; the non-null
 * fields rely on the builder, whose setters reject null and whose build() refuses to run until
 * valuesIndex and nullLabelKey have been set. equals, hashCode and toString cover all three
 * fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_LovSingle extends LovSingle {

  private final ImmutableMap<String, LovValue> valuesIndex;
  private final @Nullable String nullImageUrl;
  private final MessageKey nullLabelKey;

  /**
   * Private, so instances come only from Builder.build(), which has already enforced the non-null
   * fields.
   */
  private AutoValue_LovSingle(
      ImmutableMap<String, LovValue> valuesIndex,
      @Nullable String nullImageUrl,
      MessageKey nullLabelKey) {
    this.valuesIndex = valuesIndex;
    this.nullImageUrl = nullImageUrl;
    this.nullLabelKey = nullLabelKey;
  }

  @Override
  ImmutableMap<String, LovValue> getValuesIndex() {
    return valuesIndex;
  }

  @Override
  public @Nullable String getNullImageUrl() {
    return nullImageUrl;
  }

  @Override
  public MessageKey getNullLabelKey() {
    return nullLabelKey;
  }

  @Override
  public String toString() {
    return "LovSingle{"
        + "valuesIndex=" + valuesIndex + ", "
        + "nullImageUrl=" + nullImageUrl + ", "
        + "nullLabelKey=" + nullLabelKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LovSingle) {
      LovSingle that = (LovSingle) o;
      // nullImageUrl may be null on either side, so it is compared null-safely; the other two
      // fields are known non-null.
      if (this.valuesIndex.equals(that.getValuesIndex())
          && (this.nullImageUrl == null ? that.getNullImageUrl() == null : this.nullImageUrl.equals(that.getNullImageUrl()))
          && this.nullLabelKey.equals(that.getNullLabelKey())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= valuesIndex.hashCode();
    h$ *= 1000003;
    // A null image URL contributes 0, so two instances that both lack one hash the same, matching
    // equals.
    h$ ^= (nullImageUrl == null) ? 0 : nullImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= nullLabelKey.hashCode();
    return h$;
  }

  static final class Builder extends LovSingle.Builder {
    private ImmutableMap<String, LovValue> valuesIndex;
    private @Nullable String nullImageUrl;
    private MessageKey nullLabelKey;
    @Override
    LovSingle.Builder valuesIndex(ImmutableMap<String, LovValue> valuesIndex) {
      if (valuesIndex == null) {
        throw new NullPointerException("Null valuesIndex");
      }
      this.valuesIndex = valuesIndex;
      return this;
    }
    @Override
    public LovSingle.Builder nullImageUrl(@Nullable String nullImageUrl) {
      this.nullImageUrl = nullImageUrl;
      return this;
    }
    @Override
    public LovSingle.Builder nullLabelKey(MessageKey nullLabelKey) {
      if (nullLabelKey == null) {
        throw new NullPointerException("Null nullLabelKey");
      }
      this.nullLabelKey = nullLabelKey;
      return this;
    }
    @Override
    public LovSingle build() {
      // Reports every missing required property at once; for example, calling build() right after
      // builder() throws IllegalStateException with message "Missing required properties:
      // valuesIndex nullLabelKey". nullImageUrl may stay unset and ends up null.
      if (valuesIndex == null
          || nullLabelKey == null) {
        StringBuilder missing = new StringBuilder();
        if (valuesIndex == null) {
          missing.append(" valuesIndex");
        }
        if (nullLabelKey == null) {
          missing.append(" nullLabelKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LovSingle(
          this.valuesIndex,
          this.nullImageUrl,
          this.nullLabelKey);
    }
  }

}
