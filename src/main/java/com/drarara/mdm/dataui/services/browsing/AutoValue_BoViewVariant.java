/*
 * Immutable value holding a BoView and one of its Variants, standing behind the abstract
 * BoViewVariant. The constructor is private, so instances come only through the nested Builder.
 * The Builder's setters reject null at once and build() checks that both were set, so every
 * instance holds two non-null references. That is why equals and hashCode can dereference the
 * fields without null checks.
 */
package com.drarara.mdm.dataui.services.browsing;

import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;

final class AutoValue_BoViewVariant extends BoViewVariant {

  private final BoView boView;

  private final Variant variant;

  private AutoValue_BoViewVariant(
      BoView boView,
      Variant variant) {
    this.boView = boView;
    this.variant = variant;
  }

  @Override
  BoView boView() {
    return boView;
  }

  @Override
  Variant variant() {
    return variant;
  }

  @Override
  public String toString() {
    return "BoViewVariant{"
        + "boView=" + boView + ", "
        + "variant=" + variant
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any BoViewVariant, not just this class, and reads the other side through its
    // accessors.
    if (o instanceof BoViewVariant) {
      BoViewVariant that = (BoViewVariant) o;
      return this.boView.equals(that.boView())
          && this.variant.equals(that.variant());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the two field hashes in field order with the multiplier 1000003, so two values that
    // are equal under equals also hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= boView.hashCode();
    h$ *= 1000003;
    h$ ^= variant.hashCode();
    return h$;
  }

  static final class Builder extends BoViewVariant.Builder {
    private BoView boView;
    private Variant variant;
    @Override
    public BoViewVariant.Builder boView(BoView boView) {
      // Null is rejected when set rather than at build time, so the failure points at the caller
      // that passed it.
      if (boView == null) {
        throw new NullPointerException("Null boView");
      }
      this.boView = boView;
      return this;
    }
    @Override
    public BoViewVariant.Builder variant(Variant variant) {
      if (variant == null) {
        throw new NullPointerException("Null variant");
      }
      this.variant = variant;
      return this;
    }
    @Override
    public BoViewVariant build() {
      // Collects every unset property into one message; for example, a builder given only a boView
      // fails with "Missing required properties: variant".
      if (this.boView == null || this.variant == null) {
        StringBuilder missing = new StringBuilder();
        if (this.boView == null) {
          missing.append(" boView");
        }
        if (this.variant == null) {
          missing.append(" variant");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BoViewVariant(
          this.boView,
          this.variant);
    }
  }

}
