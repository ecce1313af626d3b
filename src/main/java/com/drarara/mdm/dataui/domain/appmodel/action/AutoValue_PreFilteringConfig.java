/*
 * Holds an immutable configuration made of a required built-in search filter name and four
 * optional values: three MessageKey fields and an icon URL string. It offers value equality,
 * hashing and toString, and is created through the nested Builder. The Builder's filter-name
 * setter rejects null, and build throws until that name has been set. The optional setters accept
 * null, and any optional value whose setter is never called stays null in the result.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_PreFilteringConfig extends PreFilteringConfig {

  /**
   * Only required field; equals and hashCode call it directly because the builder guarantees it is
   * not null.
   */
  private final String builtInSearchFilterName;

  /**
   * May be null; equals, hashCode and toString each handle null here, as they do for the other
   * three optional fields.
   */
  private final @Nullable MessageKey boViewLabelKey;

  private final @Nullable String boViewIconUrl;

  private final @Nullable MessageKey boViewRootLabelKey;

  private final @Nullable MessageKey boViewRootPluralLabelKey;

  /**
   * Private and unchecked, so every instance passes through Builder.build, which is where the
   * non-null filter name is enforced.
   */
  private AutoValue_PreFilteringConfig(
      String builtInSearchFilterName,
      @Nullable MessageKey boViewLabelKey,
      @Nullable String boViewIconUrl,
      @Nullable MessageKey boViewRootLabelKey,
      @Nullable MessageKey boViewRootPluralLabelKey) {
    this.builtInSearchFilterName = builtInSearchFilterName;
    this.boViewLabelKey = boViewLabelKey;
    this.boViewIconUrl = boViewIconUrl;
    this.boViewRootLabelKey = boViewRootLabelKey;
    this.boViewRootPluralLabelKey = boViewRootPluralLabelKey;
  }

  @Override
  public String getBuiltInSearchFilterName() {
    return builtInSearchFilterName;
  }

  @Override
  public @Nullable MessageKey getBoViewLabelKey() {
    return boViewLabelKey;
  }

  @Override
  public @Nullable String getBoViewIconUrl() {
    return boViewIconUrl;
  }

  @Override
  public @Nullable MessageKey getBoViewRootLabelKey() {
    return boViewRootLabelKey;
  }

  @Override
  public @Nullable MessageKey getBoViewRootPluralLabelKey() {
    return boViewRootPluralLabelKey;
  }

  @Override
  public String toString() {
    return "PreFilteringConfig{"
        + "builtInSearchFilterName=" + builtInSearchFilterName + ", "
        + "boViewLabelKey=" + boViewLabelKey + ", "
        + "boViewIconUrl=" + boViewIconUrl + ", "
        + "boViewRootLabelKey=" + boViewRootLabelKey + ", "
        + "boViewRootPluralLabelKey=" + boViewRootPluralLabelKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreFilteringConfig) {
      PreFilteringConfig that = (PreFilteringConfig) o;
      // The filter name is compared first because it is never null and needs no guard. Each
      // optional field then counts as equal when both sides are null or equals holds. Any
      // PreFilteringConfig qualifies, since it is read through its getters.
      return this.builtInSearchFilterName.equals(that.getBuiltInSearchFilterName())
          && (this.boViewLabelKey == null ? that.getBoViewLabelKey() == null : this.boViewLabelKey.equals(that.getBoViewLabelKey()))
          && (this.boViewIconUrl == null ? that.getBoViewIconUrl() == null : this.boViewIconUrl.equals(that.getBoViewIconUrl()))
          && (this.boViewRootLabelKey == null ? that.getBoViewRootLabelKey() == null : this.boViewRootLabelKey.equals(that.getBoViewRootLabelKey()))
          && (this.boViewRootPluralLabelKey == null ? that.getBoViewRootPluralLabelKey() == null : this.boViewRootPluralLabelKey.equals(that.getBoViewRootPluralLabelKey()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the five fields in declaration order, multiplying by 1000003 before each XOR, with a
    // null optional adding 0. A config with only the filter name set hashes to (1000003 ^
    // nameHash) multiplied by 1000003 four more times, in int arithmetic where overflow wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= builtInSearchFilterName.hashCode();
    h$ *= 1000003;
    h$ ^= boViewLabelKey == null ? 0 : boViewLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= boViewIconUrl == null ? 0 : boViewIconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= boViewRootLabelKey == null ? 0 : boViewRootLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= boViewRootPluralLabelKey == null ? 0 : boViewRootPluralLabelKey.hashCode();
    return h$;
  }

  /**
   * Mutable and not synchronised; it holds values until build passes them to a new immutable
   * instance, and it can be reused because build does not reset them.
   */
  static final class Builder extends PreFilteringConfig.Builder {
    private String builtInSearchFilterName;
    private @Nullable MessageKey boViewLabelKey;
    private @Nullable String boViewIconUrl;
    private @Nullable MessageKey boViewRootLabelKey;
    private @Nullable MessageKey boViewRootPluralLabelKey;
    Builder() {
    }
    @Override
    public PreFilteringConfig.Builder builtInSearchFilterName(String builtInSearchFilterName) {
      if (builtInSearchFilterName == null) {
        throw new NullPointerException("Null builtInSearchFilterName");
      }
      this.builtInSearchFilterName = builtInSearchFilterName;
      return this;
    }
    @Override
    public PreFilteringConfig.Builder boViewLabelKey(@Nullable MessageKey boViewLabelKey) {
      this.boViewLabelKey = boViewLabelKey;
      return this;
    }
    @Override
    public PreFilteringConfig.Builder boViewIconUrl(@Nullable String boViewIconUrl) {
      this.boViewIconUrl = boViewIconUrl;
      return this;
    }
    @Override
    public PreFilteringConfig.Builder boViewRootLabelKey(@Nullable MessageKey boViewRootLabelKey) {
      this.boViewRootLabelKey = boViewRootLabelKey;
      return this;
    }
    @Override
    public PreFilteringConfig.Builder boViewRootPluralLabelKey(@Nullable MessageKey boViewRootPluralLabelKey) {
      this.boViewRootPluralLabelKey = boViewRootPluralLabelKey;
      return this;
    }
    @Override
    public PreFilteringConfig build() {
      // Only one property can be missing here, so the message is always "Missing required
      // properties: builtInSearchFilterName".
      if (this.builtInSearchFilterName == null) {
        String missing = " builtInSearchFilterName";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PreFilteringConfig(
          this.builtInSearchFilterName,
          this.boViewLabelKey,
          this.boViewIconUrl,
          this.boViewRootLabelKey,
          this.boViewRootPluralLabelKey);
    }
  }

}
