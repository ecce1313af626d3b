/*
 * Immutable value pairing a Locale with a SimpleDateFormat that rejects null for either one; its
 * equality, hash and text form are all built from both fields.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class AutoValue_UserLocale extends UserLocale {

  private final Locale locale;

  private final SimpleDateFormat dateFormat;

  AutoValue_UserLocale(
      Locale locale,
      SimpleDateFormat dateFormat) {
    if (locale == null) {
      throw new NullPointerException("Null locale");
    }
    this.locale = locale;
    if (dateFormat == null) {
      throw new NullPointerException("Null dateFormat");
    }
    this.dateFormat = dateFormat;
  }

  @Override
  Locale locale() {
    return locale;
  }

  @Override
  SimpleDateFormat dateFormat() {
    return dateFormat;
  }

  @Override
  public String toString() {
    return "UserLocale{"
        + "locale=" + locale + ", "
        + "dateFormat=" + dateFormat
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any UserLocale, not just this class, and reads the other side through its accessors.
    if (o instanceof UserLocale) {
      UserLocale that = (UserLocale) o;
      return (this.locale.equals(that.locale()))
           && (this.dateFormat.equals(that.dateFormat()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are mixed in declaration order: start at 1, multiply by 1000003, XOR the locale hash,
    // then multiply and XOR the date format hash, so equal values give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= locale.hashCode();
    h$ *= 1000003;
    h$ ^= dateFormat.hashCode();
    return h$;
  }

}
