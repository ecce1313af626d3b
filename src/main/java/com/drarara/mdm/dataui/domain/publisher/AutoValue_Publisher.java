/*
 * Publisher value type holding a required code and label plus an optional color. The builder
 * checks each required value and then passes all three to a private constructor, so an instance
 * can only be obtained through the builder. Equality and hashing use all three properties, and a
 * null color is treated as a value of its own.
 */
package com.drarara.mdm.dataui.domain.publisher;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_Publisher extends Publisher {

  private final String code;

  private final MessageKey label;

  /**
   * The only optional property; it stays null when the builder's color setter is never called.
   */
  @Nullable
  private final String color;

  private AutoValue_Publisher(
      String code,
      MessageKey label,
      @Nullable String color) {
    this.code = code;
    this.label = label;
    this.color = color;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public MessageKey getLabel() {
    return label;
  }

  @Override
  @Nullable
  public String getColor() {
    return color;
  }

  @Override
  public String toString() {
    return "Publisher{"
        + "code=" + code
        + ", label=" + label
        + ", color=" + color
        + "}";
  }

  /**
   * Accepts any Publisher, not just this class, because it compares through the getters; color is
   * compared null-aware, so two publishers without a color are equal when their code and label
   * match.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Publisher) {
      Publisher that = (Publisher) o;
      return this.code.equals(that.getCode())
          && this.label.equals(that.getLabel())
          && (this.color == null ? that.getColor() == null : this.color.equals(that.getColor()));
    }
    return false;
  }

  /**
   * Each step multiplies by 1000003 and XORs in the next field's hash, with int overflow wrapping
   * silently; the first step gives 1000003 ^ code.hashCode(), and a null color contributes 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= code.hashCode();
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    h$ ^= (color == null) ? 0 : color.hashCode();
    return h$;
  }

  static final class Builder extends Publisher.Builder {
    private String code;
    private MessageKey label;
    private String color;
    Builder() {
    }
    @Override
    public Publisher.Builder code(String code) {
      // Required setters reject null at once, so a null never reaches build() through them.
      if (code == null) {
        throw new NullPointerException("Null code");
      }
      this.code = code;
      return this;
    }
    @Override
    public Publisher.Builder label(MessageKey label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public Publisher.Builder color(@Nullable String color) {
      this.color = color;
      return this;
    }
    @Override
    public Publisher build() {
      // When both are unset the message lists both names, as in "Missing required properties: code
      // label".
      if (this.code == null
          || this.label == null) {
        StringBuilder missing = new StringBuilder();
        if (this.code == null) {
          missing.append(" code");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Publisher(
          this.code,
          this.label,
          this.color);
    }
  }

}
