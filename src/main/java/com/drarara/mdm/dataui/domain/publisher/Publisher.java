/*
 * Immutable publisher description read through getters and built only via builder(), with the
 * package-private constructors keeping subclasses inside this package.
 */
package com.drarara.mdm.dataui.domain.publisher;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@AutoValue
public abstract class Publisher {

  Publisher() {
  }

  abstract public String getCode();

  abstract public MessageKey getLabel();

  @Nullable
  abstract public String getColor();

  /**
   * Returns a fresh, empty builder on each call; code and label must be set before build().
   */
  static public Builder builder() {
    return new AutoValue_Publisher.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    Builder() {
    }

    abstract public Builder code(String code);

    abstract public Builder label(MessageKey label);

    abstract public Builder color(@Nullable String color);

    abstract public Publisher build();
  }

}
