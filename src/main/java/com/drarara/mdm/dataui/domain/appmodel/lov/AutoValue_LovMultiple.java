/*
 * Concrete LovMultiple that holds the wrapped single list and the separator, rejects null for
 * either, and bases equals, hashCode and toString on those two fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

final class AutoValue_LovMultiple extends LovMultiple {

  private final LovSingle lov;
  private final String separator;

  AutoValue_LovMultiple(
      LovSingle lov,
      String separator) {
    if (lov == null) {
      throw new NullPointerException("Null lov");
    }
    this.lov = lov;
    if (separator == null) {
      throw new NullPointerException("Null separator");
    }
    this.separator = separator;
  }

  @Override
  public LovSingle getLov() {
    return lov;
  }

  @Override
  public String getSeparator() {
    return separator;
  }

  @Override
  public String toString() {
    return "LovMultiple{"
        + "lov=" + lov + ", "
        + "separator=" + separator
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any LovMultiple implementation compares equal when its wrapped list and separator match
    // through the getters.
    if (o instanceof LovMultiple) {
      LovMultiple that = (LovMultiple) o;
      if (this.lov.equals(that.getLov())
          && this.separator.equals(that.getSeparator())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in order by multiply-then-XOR, consistent with equals: equal lov and
    // separator give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lov.hashCode();
    h$ *= 1000003;
    h$ ^= separator.hashCode();
    return h$;
  }

}
