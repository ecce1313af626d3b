/*
 * Holds an immutable value made of a name and a label message key. A nested builder rejects null
 * for either property and refuses to build until both are set. equals and hashCode use both
 * properties, and toBuilder starts a builder pre-filled from an existing value.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

final class AutoValue_Enricher extends Enricher {

  private final String name;

  private final MessageKey labelKey;

  private AutoValue_Enricher(
      String name,
      MessageKey labelKey) {
    this.name = name;
    this.labelKey = labelKey;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String toString() {
    return "Enricher{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Enricher) {
      Enricher that = (Enricher) o;
      // Compares against any Enricher through its getters. This instance's fields are non-null
      // because build checks them.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: if name hashes to 5, the first step gives 1000003 XOR 5 = 1000006. That result is
    // multiplied by 1000003, wrapping on overflow, before the label key's hash is XORed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    return h$;
  }

  @Override
  public Enricher.Builder toBuilder() {
    return new AutoValue_Enricher.Builder(this);
  }

  static final class Builder extends Enricher.Builder {
    private String name;
    private MessageKey labelKey;
    Builder() {
    }
    private Builder(Enricher source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
    }
    @Override
    public Enricher.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public Enricher.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public Enricher build() {
      // There are no boolean properties here, so the null checks alone decide whether every
      // required value was given.
      if (name == null
          || labelKey == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Enricher(
          this.name,
          this.labelKey);
    }
  }

}
